/*
 * Defines family relationships with integer codes, lookup from a code, and a display list that
 * leaves out Self. labels and valuesWithoutSelf give the same thirteen entries in the same order,
 * so index i of one matches index i of the other.
 */
package com.dranetor.consumer.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Relationship {
    Self(0),
    Spouse(1),
    Mother(2),
    Father(3),
    Daughter(4),
    Son(5),
    MotherInLaw(6),
    FatherInLaw(7),
    Sibling(8),
    GrandMother(9),
    GrandFather(10),
    SonInLaw(11),
    DaughterInLaw(12),
    Others(13);
    /**
     * The codes equal each constant's position, from Self at 0 to Others at 13.
     */
    private int code;

    private static final Map<Integer, Relationship> codeLookup = new HashMap<Integer, Relationship>();

    /**
     * Display labels of all relationships except Self
     */
    public static String[] labels = {
            "Spouse",
            "Mother",
            "Father",
            "Daughter",
            "Son",
            "Mother In Law",
            "Father In Law",
            "Sibling",
            "Grand Mother",
            "Grand Father",
            "Son In Law",
            "Daughter In Law",
            "Others"
    };

    static {
        // The static block runs after every constant is constructed, so all fourteen codes are
        // registered.
        for (Relationship d : Relationship.values()) {
            codeLookup.put(d.code, d);
        }
    }

    private Relationship(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Copies every value, then removes the first one. The result has thirteen entries, from Spouse
     * to Others, in the same order as labels. Reordering the constants or labels would break that
     * alignment.
     */
    public static  Relationship[] valuesWithoutSelf()
    {
        List<Relationship> values = new ArrayList<Relationship>(Arrays.asList(Relationship.values()));
        List<Relationship> non_self_relationships =new ArrayList<Relationship>();
        for (Relationship r: values
             ) {
            non_self_relationships.add(r);
        }
        // The int argument calls remove-by-index, which drops Self only because it is declared
        // first.
        non_self_relationships.remove(0);
        return non_self_relationships.toArray(new Relationship[non_self_relationships.size()]);
    }

    /**
     * An unknown code, for example 20 or -1, returns Others rather than Self or null.
     */
    public static Relationship fromCode(int code) {
        Relationship rt = codeLookup.get(code);
        if (rt == null) {
            return Relationship.Others;
        }
        return rt;
    }
}
