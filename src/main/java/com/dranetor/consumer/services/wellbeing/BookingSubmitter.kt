/*
 * Each public method builds the arguments for one request type, either a Gson JSON body or an
 * ordered array of strings or longs, then queues it with addToRequestQueue and returns at once.
 * Results arrive later on the callback. A missing pocId or pin code falls back to the value stored
 * in AppPreferences. requestListener adapts two lambdas to BaseRequest.Listener, and the shared
 * slotListener, doctorPageListener and historyPageListener split results into empty, data and
 * error paths so that several methods report alike. The class holds no state of its own.
 */
package com.dranetor.consumer.services.wellbeing

import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.feature.diagnostic.request.PackageTestDetailsRequest
import com.dranetor.consumer.feature.diagnostic.request.PackageTestsRequest
import com.dranetor.consumer.feature.diagnostic.request.PopularTestsRequest
import com.dranetor.consumer.feature.diagnostic.request.TestsByBodyRequest
import com.dranetor.consumer.feature.diagnostic.request.WalkinDiagnosticSlotsRequest
import com.dranetor.consumer.feature.diagnostic.request.HomeDiagnosticSlotsRequest
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSServicesRequest
import com.dranetor.consumer.hsservices.model.HSServicesSlotItemResponse
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.util.AppPreferences
import com.google.gson.Gson
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.dashboard.model.DashBoardRequest
import com.dranetor.consumer.doctor.request.AutoCompleteDoctorRequest
import com.dranetor.consumer.doctor.request.ConsultationHistoryRequest
import com.dranetor.consumer.doctor.request.LiveDoctorListRequest
import com.dranetor.consumer.doctor.request.PackageDoctorsByDistanceRequest
import com.dranetor.consumer.doctor.request.RiskProfileRequest
import com.dranetor.consumer.doctor.request.UpcomingSlotBookingRequest
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse
import com.dranetor.consumer.hsservices.model.CategoryServiceRequest
import com.dranetor.consumer.hsservices.model.DoctorSearchRequest
import com.dranetor.consumer.hsservices.model.PocInfo
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.phr.model.RiskProfileConsultations
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.request.DoctorListRequest
import com.dranetor.consumer.request.NearbyListRequest
import com.dranetor.consumer.request.PackageListRequest
import com.dranetor.consumer.request.PocSlotRequest
import com.dranetor.consumer.request.PocsOfDoctorRequest
import com.dranetor.consumer.wellness2.WalkinWellnessSlotsRequest
import java.util.Locale

/**
 * Sends the booking requests of the test, package and slot screens and hands each result to the
 * callback type of the calling screen.
 *
 * Lab part: test search and lists, package lists and details, diagnostic slots.
 */
class BookingSubmitter {

    /**
     * Receives a list of services; an empty list goes to onEmptyResponse.
     */
    interface CartServiceView {
        fun onServicesLoaded(list: List<CategoryItemResponse>)

        fun onError(error: ResponseException)

        /**
         * By default an empty search reaches onServicesLoaded as an empty list, so a view that
         * doesn't override this just shows nothing. The string argument is ignored, and
         * fetchServices passes null.
         */
        fun onEmptyResponse(s: String?) {
            onServicesLoaded(emptyList())
        }
    }

    /**
     * Receives the details of one test or package.
     */
    interface PackageLoadCallback {
        fun onSuccess(response: CategoryItemResponse)

        fun onError(exception: ResponseException?)
    }

    /**
     * Receives a list of packages or tests.
     */
    interface PackageCallback {
        fun onPackagesLoaded(response: List<CategoryItemResponse>)

        fun onPackagesError(exception: ResponseException)
    }

    /**
     * Receives the slots of a centre; a response without slots goes to onSlotsError.
     */
    interface SlotCallbackListener {
        fun onSlotsFetched(response: POCSlotItemResponse)

        fun onLoadError(error: ResponseException)

        fun onSlotsError()
    }

    /**
     * Searches the tests by name.
     */
    fun submitQuery(query: String, view: CartServiceView) {
        // Only the search term is set; every other field keeps the request's defaults.
        val request = HSServicesRequest()
        request.searchTerm = query
        submitRequest(request, view)
    }

    /**
     * Posts a service search to the tests endpoint.
     */
    fun submitRequest(request: HSServicesRequest, view: CartServiceView) {
        fetchServices(request, view)
    }

    /**
     * Posts the request to the tests endpoint; an empty result goes to onEmptyResponse.
     */
    fun fetchServices(request: HSServicesRequest, view: CartServiceView) {
        // Serialised with a new Gson instance, which writes the request's fields under their own
        // names unless the model annotates them.
        TestsByBodyRequest(Gson().toJson(request), requestListener({ list ->
            if (list.isEmpty()) {
                view.onEmptyResponse(null)
            } else {
                view.onServicesLoaded(list)
            }
        }, { view.onError(it) })).addToRequestQueue()
    }

    /**
     * Loads the details of one test, under its parent service.
     */
    fun submit(parentServiceId: Long?, serviceId: Long?, pocId: Long?, collectionType: Int,
               callback: PackageLoadCallback) {
        // submit, loadServiceDetails and loadPackageDetails all end in the same request; only the
        // name of the first id differs.
        loadDetails(parentServiceId, serviceId, pocId, collectionType, callback)
    }

    /**
     * Loads the details of one test of a category.
     */
    fun loadServiceDetails(categoryId: Long?, serviceId: Long?, pocId: Long?, collectionType: Int,
                           callback: PackageLoadCallback) {
        loadDetails(categoryId, serviceId, pocId, collectionType, callback)
    }

    /**
     * Loads the details of one package.
     */
    fun loadPackageDetails(categoryId: Long?, serviceId: Long?, pocId: Long?, collectionType: Int,
                           callback: PackageLoadCallback) {
        loadDetails(categoryId, serviceId, pocId, collectionType, callback)
    }

    /**
     * Builds six positional strings. A null categoryId or serviceId is sent as the text "null",
     * because toString on a null Long gives that. A null pocId falls back to the stored centre.
     * The collection flag is "true" only when collectionType equals HOME_COLLECTION; any other
     * value sends "false".
     */
    private fun loadDetails(categoryId: Long?, serviceId: Long?, pocId: Long?, collectionType: Int,
                            callback: PackageLoadCallback) {
        // Order: category, serviceId, pocId, homeCollections, pinCode, brandId.
        val args = arrayOf(
            categoryId.toString(),
            serviceId.toString(),
            (pocId ?: AppPreferences.getInstance().pocId).toString(),
            (collectionType == CategoryItemResponse.HOME_COLLECTION).toString(),
            savedPinCode(),
            AppPreferences.getInstance().pocBrandId.toString()
        )
        // The parsed details go straight to onSuccess, with no empty check.
        PackageTestDetailsRequest(args, requestListener({ callback.onSuccess(it) },
            { callback.onError(it) })).addToRequestQueue()
    }

    /**
     * Loads the packages of a category; sortType 1 asks for home collection ones.
     */
    fun requestPackages(categoryId: Long?, sortType: Int, pocId: Long?, pinCode: String? = null,
                        callback: PackageCallback) {
        // Sends an empty size, whereas loadRelatedPackages sends count.
        loadPackages(categoryId, sortType, pocId, pinCode, "", callback)
    }

    /**
     * Loads up to count packages of the same category as the one shown.
     */
    fun loadRelatedPackages(categoryId: Long?, collectionType: Int, pocId: Long?, count: Int,
                            callback: PackageCallback) {
        // collectionType takes the place of sortType here; both are only compared with
        // HOME_COLLECTION.
        loadPackages(categoryId, collectionType, pocId, null, count.toString(), callback)
    }

    /**
     * Loads the tests of a category at a centre.
     */
    fun loadCategoryItems(categoryId: Int, pocId: Long? = null, pinCode: String? = null,
                          callback: PackageCallback) {
        // Widens the Int id to Long and passes 0 as the collection type.
        loadPackages(categoryId.toLong(), 0, pocId, pinCode, "", callback)
    }

    /**
     * Same positional scheme as loadDetails but in a different order. A pin code given by the
     * caller wins over the saved one, and the saved one is "0" when no address is stored.
     */
    private fun loadPackages(categoryId: Long?, collectionType: Int, pocId: Long?, pinCode: String?,
                             size: String, callback: PackageCallback) {
        // Order: pinCode, category, homeCollections, pocId, size.
        val args = arrayOf(
            pinCode ?: savedPinCode(),
            categoryId.toString(),
            (collectionType == CategoryItemResponse.HOME_COLLECTION).toString(),
            (pocId ?: AppPreferences.getInstance().pocId).toString(),
            size
        )
        PackageTestsRequest(args, requestListener({ callback.onPackagesLoaded(it) },
            { callback.onPackagesError(it) })).addToRequestQueue()
    }

    /**
     * Loads the most booked tests; sortType 1 asks for home collection ones.
     */
    fun fetchFavouriteTests(sortType: Int, pocId: Long?, pinCode: String?, callback: PackageCallback) {
        // Order: homeCollections, pocId, pinCode, size.
        val args = arrayOf(
            (sortType == CategoryItemResponse.HOME_COLLECTION).toString(),
            (pocId ?: AppPreferences.getInstance().pocId).toString(),
            pinCode ?: savedPinCode(),
            ""
        )
        // Every result, even an empty list, goes to onPackagesLoaded; only request failures reach
        // onPackagesError.
        PopularTestsRequest(args, requestListener({ callback.onPackagesLoaded(it) },
            { callback.onPackagesError(it) })).addToRequestQueue()
    }

    /**
     * Loads the walk-in slots of a centre for the given tests. slotRemaining tells that more
     * slot pages follow; the request is the same for each page.
     */
    fun fetchSlots(pocId: Long, serviceList: List<CategoryItemResponse>?, slotRemaining: Boolean,
                   listener: SlotCallbackListener) {
        // A null list is treated as empty, so scheduleId becomes 0 and the id list an empty
        // string. The schedule id comes from the first service alone. For example, services 11 and
        // 12 send "11,12".
        val services = serviceList.orEmpty()
        // Order: pocId, scheduleId, serviceIdList.
        val args = arrayOf(
            pocId.toString(),
            (services.firstOrNull()?.scheduleId ?: 0L).toString(),
            services.joinToString(",") { it.serviceId.toString() }
        )
        // slotRemaining is never read, so it changes nothing in what is sent.
        WalkinDiagnosticSlotsRequest(args, slotListener(listener)).addToRequestQueue()
    }

    /**
     * Loads the home collection slots of a centre for the given tests, area and date.
     */
    fun fetchHomeSlots(pocId: Long, scheduleId: Long, pinCode: String?, areaId: Long?, date: Long,
                       serviceList: List<CategoryItemResponse>?, listener: SlotCallbackListener) {
        // Order: pocId, scheduleId, pinCode, areaId, date, serviceIdList.
        val args = arrayOf(
            pocId.toString(),
            scheduleId.toString(),
            pinCode ?: savedPinCode(),
            areaId.toString(),
            date.toString(),
            serviceList.orEmpty().joinToString(",") { it.serviceId.toString() }
        )
        // Unlike the walk-in load, the caller supplies the schedule id here, and a null areaId is
        // sent as the text "null".
        HomeDiagnosticSlotsRequest(args, slotListener(listener)).addToRequestQueue()
    }

    /**
     * A null or empty slotList counts as no slots, so onSlotsFetched always receives at least one
     * slot.
     */
    private fun slotListener(listener: SlotCallbackListener): BaseRequest.Listener<HSServicesSlotItemResponse> =
        requestListener({ response ->
            if (response.slotList.isNullOrEmpty()) {
                listener.onSlotsError()
            } else {
                listener.onSlotsFetched(response)
            }
        }, { listener.onLoadError(it) })

    /**
     * Reads the address of the saved filter. Any missing link in that chain (no filter, no address
     * or no pin code) gives "0".
     */
    private fun savedPinCode(): String {
        val address = AppPreferences.getInstance().filterPreference?.address
        return address?.pinCode ?: "0"
    }

    /**
     * Wraps the two result paths in the request listener type.
     */
    private fun <T> requestListener(onResult: (T) -> Unit, onFailure: (ResponseException) -> Unit): BaseRequest.Listener<T> =
        object : BaseRequest.Listener<T> {
            // Each callback only forwards to its lambda; nothing here switches threads or catches
            // exceptions.
            override fun onSuccess(response: T) = onResult.invoke(response)

            override fun onError(error: ResponseException) = onFailure.invoke(error)
        }

    // Doctor, consultation and wellness part.

    /**
     * Receives one page of doctors; an empty page ends the list through onLoadFinished.
     */
    interface ServiceListView {
        fun onServicesAppended(response: List<HealthServiceResponse>)

        fun onLoadFinished()

        fun onError(error: ResponseException)
    }

    /**
     * Receives the doctors found by a name search; nothing found goes to onEmpty.
     */
    interface Callback {
        fun onSuccess(result: List<HealthServiceResponse>)

        fun onError(error: ResponseException)

        fun onEmpty(message: String?)
    }

    /**
     * Receives the centres of one doctor; a doctor without centres goes to onNoSchedule.
     */
    interface SlotLoadListener {
        fun onPocsLoaded(list: List<PocInfo>)

        fun onNoSchedule()

        fun onFetchError(exception: ResponseException)
    }

    /**
     * Receives the nearby centres of a service type.
     */
    interface PocListCallback {
        fun onSuccess(response: List<WellBeingServiceResponse>)

        fun onEmpty()

        fun onError(e: ResponseException)
    }

    /**
     * Receives the upcoming doctor bookings.
     */
    interface ConsultationCallback {
        fun onSuccess(responseList: List<SlotBookingDetails>)

        fun onError(exception: ResponseException)

        fun onEmpty()
    }

    /**
     * Receives the past consultations. The paged history calls onConsultationsLoaded, onError and
     * onLoadComplete (no further page); fetchConsultations calls onConsultationsLoaded,
     * onConsultationEmpty and onConsultationError.
     */
    interface ConsultationHistoryView {
        fun onConsultationsLoaded(responseList: List<ConsultationHistoryResponse>)

        /**
         * These defaults do nothing, so each caller overrides only the callbacks of the path it
         * uses.
         */
        fun onError(exception: ResponseException) {}

        fun onLoadComplete() {}

        fun onConsultationEmpty() {}

        fun onConsultationError(exception: ResponseException) {}
    }

    /**
     * Receives the suggested packages; an empty list also arrives at onSuccess.
     */
    interface PackagesLoadListener {
        fun onSuccess(response: List<PackageResponse>)

        fun onError(exception: ResponseException)
    }

    /**
     * Receives the risk profile consultations; an empty result goes to onEmpty instead of
     * onSuccess.
     */
    interface RiskProfileLoadListener {
        fun onSuccess(response: List<RiskProfileConsultations>)

        fun onEmpty()

        fun onError(exception: ResponseException)
    }

    /**
     * Loads a page of doctors for a service, with the filter and sort the request carries.
     */
    fun fetchDoctors(request: CategoryServiceRequest, view: ServiceListView) {
        // The whole request is sent as JSON, so the page offset, filter and sort all come from its
        // fields.
        DoctorListRequest(Gson().toJson(request), doctorPageListener(view)).addToRequestQueue()
    }

    /**
     * Loads a page of the doctors available for a video call now, from the given offset.
     */
    fun fetchConnectNowDoctors(serviceId: Long, from: Int, view: ServiceListView) {
        // Order: serviceId, pocId, from.
        val args = longArrayOf(serviceId, AppPreferences.getInstance().pocId, from.toLong())
        // Sent as longs. The centre is always the stored pocId, never a parameter.
        LiveDoctorListRequest(args, doctorPageListener(view)).addToRequestQueue()
    }

    /**
     * Loads a page of the doctors of a package service, nearest to the address first.
     */
    fun fetchServiceDoctors(serviceId: Long, packageId: Long, address: Address?, from: Int, view: ServiceListView) {
        // A missing address or location sends 0.0 for both coordinates, and the pin code then
        // falls back to the saved one.
        val latLng = address?.location?.latLng
        // Order: serviceId, packageId, latitude, longitude, pinCode, from, size.
        val args = arrayOf(
            serviceId.toString(),
            packageId.toString(),
            (latLng?.latitude ?: 0.0).toString(),
            (latLng?.longitude ?: 0.0).toString(),
            address?.pinCode ?: savedPinCode(),
            from.toString(),
            DOCTOR_PAGE_SIZE.toString()
        )
        // Each page asks for DOCTOR_PAGE_SIZE, which is 30 doctors.
        PackageDoctorsByDistanceRequest(args, doctorPageListener(view)).addToRequestQueue()
    }

    /**
     * Any empty page, even the first, ends the list. For example, a service with no doctors calls
     * onLoadFinished and never onServicesAppended.
     */
    private fun doctorPageListener(view: ServiceListView): BaseRequest.Listener<List<HealthServiceResponse>> =
        requestListener({ list ->
            if (list.isEmpty()) {
                view.onLoadFinished()
            } else {
                view.onServicesAppended(list)
            }
        }, { view.onError(it) })

    /**
     * Searches doctors by name; searchAll looks for video consultation doctors instead of
     * in-clinic ones.
     */
    fun submitSearch(query: String, searchAll: Boolean, categoryId: Long?, callback: Callback) {
        val request = DoctorSearchRequest()
        request.searchTerm = query
        // When no category is given, 0 is sent.
        request.categoryId = categoryId ?: 0L
        // The two flags are always opposite: searchAll true asks only for video-later doctors, and
        // false asks only for in-person ones.
        request.participatePhysically = !searchAll
        request.participateVideoLater = searchAll
        AutoCompleteDoctorRequest(Gson().toJson(request), requestListener({ list ->
            if (list.isEmpty()) {
                callback.onEmpty(null)
            } else {
                callback.onSuccess(list)
            }
        }, { callback.onError(it) })).addToRequestQueue()
    }

    /**
     * Loads the centres where a doctor gives the service; pocId is the centre to favour.
     */
    fun loadPocs(empId: Long, serviceId: Long, pocId: Long?, listener: SlotLoadListener) {
        // Order: doctorId, serviceId, pocId.
        val args = longArrayOf(empId, serviceId, pocId ?: 0L)
        // Reads the list inside the response. A null or empty list is reported as no schedule
        // rather than as an error.
        PocsOfDoctorRequest(args, requestListener({ response ->
            val pocs = response.employeePocMappingList
            if (pocs.isNullOrEmpty()) {
                listener.onNoSchedule()
            } else {
                listener.onPocsLoaded(pocs)
            }
        }, { listener.onFetchError(it) })).addToRequestQueue()
    }

    /**
     * Loads the slots of a doctor at a centre.
     */
    fun fetchSlots(pocId: Long?, serviceId: Long, empId: Long, listener: SlotCallbackListener) {
        // Fills the three %d slots of DOCTOR_SLOTS_URL in order, with Locale.US keeping the digits
        // ASCII. A null pocId is sent as 0; for example, no centre, service 5 and doctor 9 give
        // pocId=0&serviceId=5&doctorId=9.
        val uri = String.format(Locale.US, DOCTOR_SLOTS_URL, pocId ?: 0L, serviceId, empId)
        PocSlotRequest(uri, requestListener({ response ->
            if (response.slotList.isNullOrEmpty()) {
                // Same split as slotListener, written out inline for this request.
                listener.onSlotsError()
            } else {
                listener.onSlotsFetched(response)
            }
        }, { listener.onLoadError(it) })).addToRequestQueue()
    }

    /**
     * Loads the walk-in slots of a wellness centre for the given services.
     */
    fun fetchSlots(pocId: Long, serviceList: List<CategoryItemResponse>?, listener: SlotCallbackListener) {
        // Same arguments as the walk-in diagnostic fetchSlots, sent to the wellness request
        // instead. The two overloads differ only in the slotRemaining parameter.
        val services = serviceList.orEmpty()
        // Order: pocId, scheduleId, serviceIdList.
        val args = arrayOf(
            pocId.toString(),
            (services.firstOrNull()?.scheduleId ?: 0L).toString(),
            services.joinToString(",") { it.serviceId.toString() }
        )
        WalkinWellnessSlotsRequest(args, slotListener(listener)).addToRequestQueue()
    }

    /**
     * Loads the nearby centres that offer the request's service type.
     */
    fun fetchPocList(request: DashBoardRequest, callback: PocListCallback) {
        // An empty list goes to onEmpty, so onSuccess always receives at least one centre.
        NearbyListRequest(Gson().toJson(request), requestListener({ list ->
            if (list.isEmpty()) {
                callback.onEmpty()
            } else {
                callback.onSuccess(list)
            }
        }, { callback.onError(it) })).addToRequestQueue()
    }

    /**
     * Loads the upcoming doctor bookings of a profile.
     */
    fun fetchConsultationHistory(profileId: String, callback: ConsultationCallback) {
        // The profile id is sent as given; an empty list calls onEmpty instead of onSuccess.
        UpcomingSlotBookingRequest(profileId, requestListener({ list ->
            if (list.isEmpty()) {
                callback.onEmpty()
            } else {
                callback.onSuccess(list)
            }
        }, { callback.onError(it) })).addToRequestQueue()
    }

    /**
     * Loads a page of the past consultations of a profile, from the given offset.
     */
    fun getConsultationHistory(profileId: String, from: Int, view: ConsultationHistoryView) {
        // Order: patientId, from.
        val args = arrayOf(profileId, from.toString())
        // Uses the two-argument form; the by-id variant adds a third argument and passes the
        // history id separately.
        ConsultationHistoryRequest(args, historyPageListener(view)).addToRequestQueue()
    }

    /**
     * Loads a page of the consultations with one personal doctor (historyId) under a user
     * package (historyType).
     */
    fun getConsultationHistoryById(profileId: String, historyId: Long, historyType: Long, from: Int,
                                   view: ConsultationHistoryView) {
        // Order: parentProfileId, from, userPackageId.
        val args = arrayOf(profileId, from.toString(), historyType.toString())
        // historyId travels outside the array as a string, while historyType fills the
        // userPackageId slot of the array.
        ConsultationHistoryRequest(args, historyId.toString(), historyPageListener(view)).addToRequestQueue()
    }

    private fun historyPageListener(view: ConsultationHistoryView): BaseRequest.Listener<List<ConsultationHistoryResponse>> =
        requestListener({ list ->
            if (list.isNotEmpty()) {
                view.onConsultationsLoaded(list)
            }
            // A short page is the last one.
            if (list.size < HISTORY_PAGE_SIZE) {
                // A page of 30 leaves loading open, while a page of 12 is delivered and then ends
                // the list. A last page that happens to hold exactly 30 needs one more request,
                // which returns empty, before loading ends.
                view.onLoadComplete()
            }
        }, { view.onError(it) })

    /**
     * Loads the first page of the past consultations of a profile.
     */
    fun fetchConsultations(profileId: String = AppPreferences.getInstance().profileID, callback: ConsultationHistoryView) {
        // Always requests the first page, from offset 0. Unlike the paged history, an empty result
        // goes to onConsultationEmpty and errors go to onConsultationError, so onError and
        // onLoadComplete are never called from here.
        ConsultationHistoryRequest(arrayOf(profileId, "0"), requestListener({ list ->
            if (list.isEmpty()) {
                callback.onConsultationEmpty()
            } else {
                callback.onConsultationsLoaded(list)
            }
        }, { callback.onConsultationError(it) })).addToRequestQueue()
    }

    /**
     * Loads the packages suggested for the risk profile of a profile.
     */
    fun fetchPackages(profileId: String = AppPreferences.getInstance().profileID, listener: PackagesLoadListener) {
        // No empty check, so an empty list reaches onSuccess.
        PackageListRequest(profileId, requestListener({ listener.onSuccess(it) },
            { listener.onError(it) })).addToRequestQueue()
    }

    /**
     * Loads the risk profile of a profile; an empty profile goes to onEmpty.
     */
    fun fetchRiskProfile(profileId: String = AppPreferences.getInstance().profileID, listener: RiskProfileLoadListener) {
        RiskProfileRequest(profileId, requestListener({ list ->
            if (list.isEmpty()) {
                listener.onEmpty()
            } else {
                listener.onSuccess(list)
            }
        }, { listener.onError(it) })).addToRequestQueue()
    }

    companion object {
        /**
         * Neither constant is sent with its request. HISTORY_PAGE_SIZE is only compared with the
         * length of each history page, so that check holds only if the server returns pages of
         * this size.
         */
        private const val DOCTOR_PAGE_SIZE = 30
        private const val HISTORY_PAGE_SIZE = 30

        // A doctor's slots at a centre for one service.
        private const val DOCTOR_SLOTS_URL = "schedulecontrol/getdoctorslots?pocId=%d&serviceId=%d&doctorId=%d"
    }
}
