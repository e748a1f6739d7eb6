/*
 * Holds one location with coordinates, a name and a parentId link; mode and isSelected are
 * transient, so serializers honouring that flag skip them.
 */
package com.dranetor.consumer.hsservices.model

data class StateCityArea(
    @Transient var mode: Int,
    var id: Int,
    @Transient var isSelected: Boolean = false,
    val lat:Double,val lon:Double,
    val name: String,
    val parentId: Int
) {
    companion object {
        const val LOCATIONS_COUNTRY = 1
        const val LOCATIONS_REGION = 2
        const val LOCATIONS_CITY = 3
        const val LOCATIONS_STATE = 4
        const val LOCATIONS_AREA = 5
    }

    /**
     * Replaces the generated data-class form, so turning a location into a string yields only its
     * name.
     */
    override fun toString(): String {
        return name
    }


}
