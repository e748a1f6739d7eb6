/*
 * Request model carrying advice, generic medicine, state and city ids, with the numeric fields
 * defaulting to 0 and the list starting empty.
 */
package com.dranetor.consumer.product.model

data class MedicineRequest(var adviceId: Long? = 0, var adviceSubTypeId: Int? = 0, var genericMedicineIds: MutableList<Long?> = mutableListOf(),
                           var stateId: Long? = 0, var cityId: Long? = 0)
