/*
 * Fetches a profile's body summary from the dashboard endpoint and fills in derived fields before
 * handing it to the listener. onSuccess sets the age from the date of birth, then picks PHR
 * modules by id (2, 4, 3). It passes each module, with the response's phrSummary, to a helper that
 * reads answers from activities selected by task id. The helpers write into that summary in place,
 * so the listener receives the same response object with the extra fields set. Errors go to the
 * listener unchanged.
 */
package com.dranetor.consumer.phr.request

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.phr.model.BodySummary
import com.dranetor.consumer.phr.model.BodySummary.PHRSummary
import com.dranetor.consumer.phr.model.PHRModule
import com.dranetor.consumer.phr.model.PHRModule.Activity
import com.dranetor.consumer.phr.model.PHRModule.Choice
import com.dranetor.consumer.phr.model.PHRModule.Question
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.util.ConsumerUtils
import java.util.LinkedList
import java.util.Locale

/**
 * profileId is inserted into the query string as given, using String.format with the default
 * locale; the canonical class name is the last base-class argument.
 */
class KnowYourBodyRequest(profileId: String, private val listener: BaseRequest.Listener<BodySummary>) : BaseRequest<BodySummary>(
    String.format(
        Locale.getDefault(),
        "dashboard/secure/knowmybodyphr?profileId=%s", profileId
    ),
    0,
    object : TypeToken<BodySummary?>() {}.getType(),
    KnowYourBodyRequest::class.java.canonicalName
) {
    // Descriptions of the questions whose selected choice is "Yes"
    private fun collectYesDescriptions(list: List<Question>?): List<String> {
        val descriptions: MutableList<String> = ArrayList()
        if (list != null) {
            for (q in list) {
                // Only the first choice group is scanned, and desc is added once for every choice
                // whose id equals ans and whose option is exactly "Yes"; a null or empty list
                // gives an empty result.
                if (q.choices != null && !q.choices.isEmpty()) {
                    val selAnses = LinkedList<Choice>()
                    for (choice in q.choices.get(0)) {
                        if (q.ans == choice.id) selAnses.add(choice)
                    }
                    for (choice in selAnses) if (choice.option == "Yes") descriptions.add(q.desc)
                }
            }
        }
        return descriptions
    }

    // Only the first question's answer is compared with fixed choice ids; a null answer, or any
    // other answer, gives false.
    private fun isAlcoholic(activity: Activity): Boolean {
        if (activity.question == null || activity.question.isEmpty()) return false
        return activity.question[0].ans == "30311" || activity.question[0].ans == "30312"
    }

    private fun isLazy(activity: Activity): Boolean {
        if (activity.question == null || activity.question.isEmpty()) return false
        return activity.question[0].ans == "30413" || activity.question[0].ans == "30410"
    }

    // As with the other checks, a missing or empty question list means false.
    private fun isSmoker(activity: Activity): Boolean {
        if (activity.question == null || activity.question.isEmpty()) return false
        return activity.question[0].ans == "30211"
    }

    private fun collectFamilyHistory(module: PHRModule?, list: MutableList<BodySummary.FamilyHistory?>?) {
        if (module?.activities == null) return
        // Only activities with task id 117 are read, and entries are appended to the caller's
        // list, so existing entries stay and nothing is added when the list is null.
        for (activity in module.activities.filter { it.taskId == 117L }) {
            if (activity.question == null) continue
            for (question in activity.question) {
                if (question.ans == null) continue
                // answers hold comma separated choice ids
                val selectedIds = question.ans.split(",")
                // Ids are compared exactly, without trimming; for ans "5,7" with both ids in the
                // first choice group, two entries are added, each pairing that choice's option
                // with the question's desc.
                for (v in selectedIds) {
                    if (question.choices == null || question.choices.isEmpty()) continue
                    for (choice in question.choices[0].filter { v == it.id }) {
                        if (list != null) list.add(BodySummary.FamilyHistory().apply {
                            familyMemmber = choice.option
                            history = question.desc
                        })
                    }
                }
            }
        }
    }

    private fun fillLifestyle(module: PHRModule?, summary: PHRSummary?) {
        if (module?.activities == null) return
        // When several activities share a task id, each call overwrites the flag, so the last one
        // wins; a null summary leaves every flag untouched.
        for (activity in module.activities.filter { it.taskId == 142L }) {
            summary?.setSmoker(isSmoker(activity))
        }
        for (activity in module.activities.filter { it.taskId == 144L }) {
            summary?.setAlcholic(isAlcoholic(activity))
        }
        for (activity in module.activities.filter { it.taskId == 146L }) {
            summary?.setLazy(isLazy(activity))
        }
    }

    private fun fillMedicalHistory(module: PHRModule?, summary: PHRSummary?) {
        if (module?.activities == null) return
        for (activity in module.activities.filter { it.taskId == 109L }) {
            summary ?: continue
            // Each task 109 activity replaces historyList rather than adding to it.
            summary.historyList = collectYesDescriptions(activity.question)
        }
        for (activity in module.activities.filter { it.taskId == 116L }) {
            if (activity.question == null || activity.question.isEmpty()) continue
            summary ?: continue
            // The first question's raw answer is stored as is, even when null, and a later
            // matching activity overwrites it.
            summary.hospitalizationHistory = activity.question[0].ans
        }
        for (activity in module.activities.filter { it.taskId == 110L }) {
            if (activity.question == null || activity.question.isEmpty()) continue
            summary ?: continue
            summary.surgicalHistory = activity.question[0].ans
        }
    }

    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: BodySummary) {
        // Age is set before the helpers run; a module id with no match becomes null, which each
        // helper treats as nothing to do.
        response.age = ConsumerUtils.calculateAge(response.dob)
        response.phrList?.let {
            //medical history
            fillMedicalHistory(it.firstOrNull { m -> m.id == 2L }, response.phrSummary)
            //family history
            collectFamilyHistory(it.firstOrNull { m -> m.id == 4L }, response.phrSummary?.familyHistoryList)
            //lifestyle
            fillLifestyle(it.firstOrNull { m -> m.id == 3L }, response.phrSummary)
        }
        // The listener gets the same response object after all in-place changes.
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }
}
