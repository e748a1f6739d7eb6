/*
 * A list section header holding its title, the position of its first item and its position in the
 * sectioned list.
 */
package com.dranetor.consumer.model;

public class Section {
    public int firstPosition;
    public int sectionedPosition;
    public CharSequence title;

    public Section(int firstPosition, int sectionedPosition, CharSequence title) {
        this.firstPosition = firstPosition;
        this.sectionedPosition = sectionedPosition;
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
