/*
 * Shows a list of health-record questions as form rows and writes each user answer back into the
 * matching question's ans field. The row layout and holder class are chosen by each question's
 * componentId. onCreateViewHolder builds the holder for that type, and onBindViewHolder sends the
 * row to a bind method that fills it from the question. Edits then flow back through spinner,
 * switch, text-watcher or nested-adapter callbacks, which set question.ans and call the optional
 * ChangeListener. Callers must call setQuestions first, since it supplies the list, the rating
 * span count and the per-id text cache that the entry rows restore from.
 */
package com.dranetor.consumer.choice.adapter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dranetor.consumer.R
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.phr.model.PHRModule
import com.dranetor.consumer.phr.model.PHRModule.Choice
import com.dranetor.consumer.phr.model.PHRModule.Question
import com.dranetor.consumer.util.NumberUtils

/**
 * Holder classes are inner classes so their listeners can read this adapter's questions, listener
 * and spanCount directly. Spinner and switch listeners find their question through the holder's
 * adapterPosition when the event fires, not through a value captured at bind time.
 */
class PhrQuestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null counts as an empty list: getItemCount then returns 0. The bind and type lookups
     * dereference elements with !!.
     */
    private var questions: List<PHRModule.Question>? = null
    /**
     * Assigned in every onCreateViewHolder call, so it is set before any bind method uses it to
     * build a spinner ArrayAdapter.
     */
    private lateinit var context: Context
    /**
     * Set by setQuestions. It gives the rating bar's column count and the upper end of its values
     * 1..spanCount. RatingBarHolder reads it only once, when the holder is constructed.
     */
    private var spanCount = 0


    /**
     * Linear search for the first choice whose id equals the given id. It returns 0 for a null
     * list or no match, so an unknown answer maps to the first entry. Example: ids [a, b, c] and
     * id "c" give 2, while id "x" gives 0.
     */
    private fun indexOfChoice(choices: List<Choice>?, id: String): Int {
        if (choices != null) {
            for (i in choices.indices) {
                if (choices[i].id == id) {
                    return i
                }
            }
        }
        return 0
    }

    // The divider is hidden below the last question
    private fun isNotLastItem(holder: RecyclerView.ViewHolder): Boolean {
        // With three questions, position 2 gives 2 + 1 == 3, so the result is false.
        return holder.adapterPosition + 1 != (questions?.size ?: 0)
    }

    /**
     * Row for a multi-select question. Its nested MultiChoiceAdapter is created once per holder
     * and is given new choices and a new callback on each bind.
     */
    private inner class RadioGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val mandatoryText: TextView = itemView.findViewById(R.id.textview_mandatory_option)
        val headerText: TextView = itemView.findViewById(R.id.textview_option_header)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView_rating)
        val choiceAdapter: MultiChoiceAdapter
        fun setItemId(id: Long) {}

        init {
            choiceAdapter = MultiChoiceAdapter()
            // The choice grid always has two columns here, unlike the rating bar, which uses
            // spanCount.
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            recyclerView.adapter = choiceAdapter
        }
    }

    /**
     * Row for a numeric rating laid out as a grid of values. Its column count comes from spanCount
     * as it stood when this holder was created.
     */
    private inner class RatingBarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val headerText: TextView = itemView.findViewById(R.id.textview_option_header)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView_ratingBar)
        val mandatoryText: TextView = itemView.findViewById(R.id.textview_mandatory_option)
        val ratingBarAdapter: RatingAdapter

        init {
            ratingBarAdapter = RatingAdapter()
            recyclerView.layoutManager =
                StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
            recyclerView.adapter = ratingBarAdapter
        }
    }

    /**
     * Row for a single-select question, using the same layout id as RadioGroupHolder but a
     * SingleChoiceAdapter in a two-column grid.
     */
    private inner class RatingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val headerText: TextView = itemView.findViewById(R.id.textview_option_header)
        val mandatoryText: TextView = itemView.findViewById(R.id.textview_mandatory_option)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView_rating)
        val ratingAdapter: SingleChoiceAdapter

        init {
            ratingAdapter = SingleChoiceAdapter()
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            recyclerView.adapter = ratingAdapter
        }
    }

    /**
     * Holds the views of the view-type-6 layout, looked up once at construction.
     */
    private inner class VaccineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val editText_vaccine_date: EditText
        private val view_divider: View
        private val textview_vaccine_name: TextView
        private val imageview_yes: ImageView
        private val imageview_no: ImageView
        private val ll_vaccine_quantity: LinearLayout
        private val edittext_vaccine_dosage: EditText
        private val textview_vaccine_max_dosage: TextView

        init {
            view_divider = itemView.findViewById(R.id.view_divider)
            textview_vaccine_name = itemView.findViewById(R.id.textview_vaccine_name)
            imageview_yes = itemView.findViewById(R.id.imageview_yes)
            imageview_no = itemView.findViewById(R.id.imageview_no)
            ll_vaccine_quantity = itemView.findViewById(R.id.ll_vaccine_quantity)
            editText_vaccine_date = itemView.findViewById(R.id.edittext_date_vaccine)
            edittext_vaccine_dosage = itemView.findViewById(R.id.edittext_vaccine_dosage)
            textview_vaccine_max_dosage = itemView.findViewById(R.id.textview_vaccine_max_dosage)

            // The date field cannot take focus for typing but still receives clicks.
            this.editText_vaccine_date.isFocusable = false

            this.editText_vaccine_date.isClickable = true

        }
    }

    /**
     * Row with two spinners whose combined answer is stored as one string "first.second". The
     * first part is the first spinner's position, and the second is the second spinner's position
     * minus one.
     */
    private inner class TwoOptionsHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val mandatoryText: TextView = itemView.findViewById(R.id.textview_mandatory_option)
        val headerText: TextView = itemView.findViewById(R.id.textview_options_header)
        val spinnerOne: Spinner = itemView.findViewById(R.id.spinner_options_spinner_one)
        val spinnerTwo: Spinner = itemView.findViewById(R.id.spinner_options_spinner_two)
        val unitOne: TextView = itemView.findViewById(R.id.textview_options_spinner_one_unit)
        val unitTwo: TextView = itemView.findViewById(R.id.textview_options_spinner_two_unit)
        fun setItemId(id: Long) {}

        init {
            spinnerOne.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The question is looked up by the holder's current adapter position when the
                    // selection happens.
                    val question = questions!![adapterPosition]
                    var ans = ""
                    // Position 0 of the first spinner clears the answer. Example: first spinner at
                    // 3 and second at 2 gives "3.1", and second at 0 gives "3.".
                    if (position > 0) {
                        ans = if (spinnerTwo.selectedItemPosition > 0) {
                            "$position.${spinnerTwo.selectedItemPosition - 1}"
                        } else {
                            "$position."
                        }
                    }
                    question!!.ans = ans
                    if (listener != null) listener!!.onAnswerChanged()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // The second spinner changes the answer only when one already exists, that is, after a
            // non-empty first part has been stored. The listener is notified either way.
            spinnerTwo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    val question = questions!![adapterPosition]
                    if (!TextUtils.isEmpty(question!!.ans)) {
                        var ans = ""
                        // Selecting position 0 clears the whole answer, first part included.
                        // Example: with ans "3.1", choosing position 4 gives "3.3" and choosing 0
                        // gives "".
                        if (position > 0) {
                            // keeps the part before the dot and replaces the part after it
                            ans = if (TextUtils.split(question.ans, "\\.").size != 0) {
                                "" + TextUtils.split(question.ans, "\\.")[0] + "." +
                                        if (position - 1 > -1) {
                                            position - 1
                                        } else {
                                            0
                                        }
                            } else {
                                ""
                            }
                        }
                        question.ans = ans
                    }
                    if (listener != null) listener!!.onAnswerChanged()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Row with one spinner. Its answer is the id of the chosen entry in the question's first
     * choice list.
     */
    private inner class OneOptionHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val mandatoryText: TextView =
            itemView.findViewById(R.id.textview_mandatory_option)
        val headerText: TextView = itemView.findViewById(R.id.textview_option_header)
        val spinner: Spinner = itemView.findViewById(R.id.spinner_option)
        fun setItemId(id: Long) {}

        init {
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    val question = questions!![adapterPosition]
                    // Spinner positions match choice indexes because bindOneOption builds the
                    // labels in the same order. Example: position 2 stores choices[0][2].id.
                    question!!.ans = question.choices[0][position]!!.id
                    if (listener != null) listener!!.onAnswerChanged()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Text answers keyed by question id. setQuestions seeds it from each question's ans, and entry
     * watchers update it. The entry bind methods restore from it, so recycled EditTexts show the
     * right question's text.
     */
    private val answers: LongSparseArray<String> = LongSparseArray<String>()

    /**
     * Row for longer free text, with a 500-character default limit. entryId and watcher are reset
     * on each bind so a recycled field writes only to its current question.
     */
    inner class TextEntryHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val entryField: EditText = itemView.findViewById(R.id.edittext_text_entry)
        val headerText: TextView = itemView.findViewById(R.id.textview_option_header)
        var entryId: Long = 0
        val mandatoryText: TextView = itemView.findViewById(R.id.textview_mandatory_option)
        // Kept so the next bind can detach this watcher before it reuses the field.
        var watcher: TextWatcher? = null
    }

    /**
     * Row for a short entry, with a 50-character default limit, that can switch to numeric input
     * per question.
     */
    inner class EntryHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val entryField: EditText = itemView.findViewById(R.id.edittext_entry)
        val mandatoryText: TextView = itemView.findViewById(R.id.textview_mandatory_option)
        val headerText: TextView = itemView.findViewById(R.id.textview_option_header)
        var entryId: Long = 0
        var watcher: TextWatcher? = null
    }

    /**
     * Yes/no row whose answer is one of the first two ids in the question's first choice list.
     */
    private inner class SwitchHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.view_divider)
        val headerText: TextView = itemView.findViewById(R.id.textview_switcher_question)
        val switchView: Switch = itemView.findViewById(R.id.switch_switcher)
        fun setItemId(id: Long) {}

        init {
            // Setting isChecked in bindSwitch can also call this listener when it changes the
            // switch state, which rewrites ans from the new state.
            switchView.setOnCheckedChangeListener { buttonView, isChecked ->
                val question = questions!![adapterPosition]
                // A checked switch stores the second choice's id and an unchecked one stores the
                // first, so the first choice list needs at least two entries.
                question!!.ans = question.choices[0][if (isChecked) 1 else 0]!!.id
                if (listener != null) listener!!.onAnswerChanged()
            }
        }
    }

    /**
     * A null list yields no rows.
     */
    override fun getItemCount(): Int {
        return if (questions == null) 0 else questions!!.size
    }

    /**
     * The view type is the question's componentId as an Int. onCreateViewHolder and
     * onBindViewHolder switch on the same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return questions!![position]!!.componentId.toInt()
    }

    /**
     * Each branch casts the holder inside its bind method, so a number here must map to the same
     * holder class as in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val question: PHRModule.Question = questions!![position]!!
        when (holder.itemViewType) {
            0 -> {
                bindOneOption(holder, question)
            }
            1 -> {
                bindTwoOptions(holder, question)
            }
            2 -> {
                bindEntry(holder, question)
            }
            4 -> {
                bindSwitch(holder, question)
            }
            5 -> {
                bindChoiceList(holder, question)
            }
            7 -> {
                bindRating(holder, question)
            }
            8 -> {
                bindTextEntry(holder, question)
            }
            9 -> {
                bindRatingBar(holder, question)
            }
        }
    }

    /**
     * Binds a short entry row, restoring its text from the answers cache rather than from
     * question.ans.
     */
    private fun bindEntry(holder: RecyclerView.ViewHolder, question: Question) {
        val entryHolder = holder as EntryHolder
        setVisibleOrGone(entryHolder.divider, isNotLastItem(entryHolder))
        setVisibleOrGone(entryHolder.mandatoryText, question.priority == 1)
        entryHolder.entryId = question.id.toLong()
        entryHolder.entryField.hint = question.desc
        // Input type 2 means numeric input whose key listener allows digits and a dot, so values
        // such as "12.5" can be typed.
        if (question.inputType == 2) {
            entryHolder.entryField.inputType = InputType.TYPE_CLASS_NUMBER
            entryHolder.entryField.keyListener = DigitsKeyListener.getInstance("1234567890.")
        } else {
            entryHolder.entryField.inputType = InputType.TYPE_CLASS_TEXT
        }
        // A positive maxLength caps the text. Otherwise the cap is 50: maxLength 0 gives 50 and
        // maxLength 10 gives 10.
        entryHolder.entryField.filters = arrayOf<InputFilter>(
            if (question.maxLength > 0) InputFilter.LengthFilter(question.maxLength.toInt()) else InputFilter.LengthFilter(
                50
            )
        )
        entryHolder.headerText.text = question.text
        entryHolder.entryField.tag = question.id
        // Without this, setText below would run the previous bind's watcher, which writes the new
        // text into the question that watcher captured.
        entryHolder.watcher?.let { entryHolder.entryField.removeTextChangedListener(it) }
        // The cached text also replaces question.ans, so the question and the field agree before
        // the new watcher is attached.
        entryHolder.entryField.setText(
            answers.get(entryHolder.entryId).also {
                question.ans = it
            }
        )
        // The watcher is attached only after setText, so restoring the cached text does not notify
        // the listener.
        entryHolder.watcher = object : TextWatcher {
            override fun beforeTextChanged(
                chars: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                chars: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Every edit updates the question, the cache under the holder's current entryId, and
            // the listener, in that order.
            override fun afterTextChanged(editable: Editable) {
                question.ans = editable.toString()
                answers.put(entryHolder.entryId, editable.toString())
                if (listener != null) listener!!.onAnswerChanged()
            }
        }.also { entryHolder.entryField.addTextChangedListener(it) }
    }

    /**
     * question1 is the question's first choice list. Selected ids returned by the nested adapter
     * are joined with commas: ["a", "c"] becomes "a,c".
     */
    private fun bindChoiceList(holder: RecyclerView.ViewHolder, question: Question) {
        val radioGroupHolder = holder as RadioGroupHolder
        val question1 =
            question.choices!![0]
        setVisibleOrGone(radioGroupHolder.divider, isNotLastItem(radioGroupHolder))
        radioGroupHolder.setItemId(question.id.toLong())
        setVisibleOrGone(radioGroupHolder.mandatoryText, question.priority == 1)
        radioGroupHolder.headerText.text = question.text
        radioGroupHolder.choiceAdapter.setChoices(question1)
        // The callback is replaced on each bind so a recycled holder reports to the question it
        // now shows.
        radioGroupHolder.choiceAdapter.setListener(object : ResultCallback<List<String?>> {
            override fun onResult(result: List<String?>) {
                question.ans = TextUtils.join(",", result)
                if (listener != null) {
                    listener!!.onAnswerChanged()
                }
            }
        })
    }

    /**
     * Labels are built from the first choice list in order, and the selection is restored through
     * indexOfChoice. A missing or unknown answer therefore selects the first entry.
     */
    private fun bindOneOption(holder: RecyclerView.ViewHolder, question: Question) {
        val oneOptionHolder = holder as OneOptionHolder
        setVisibleOrGone(oneOptionHolder.divider, isNotLastItem(oneOptionHolder))
        setVisibleOrGone(oneOptionHolder.mandatoryText, question.priority == 1)
        oneOptionHolder.setItemId(question.id.toLong())
        oneOptionHolder.headerText.text = question.text
        // When the first choice list is absent, the spinner keeps whatever adapter the holder was
        // given before.
        if (question.choices != null && question.choices!![0] != null) {
            val options: MutableList<String> =
                ArrayList<String>()
            for (choice in question.choices!![0]!!) {
                options.add(choice!!.option)
            }
            val adapter: ArrayAdapter<String> =
                ArrayAdapter(context, android.R.layout.simple_spinner_item, options)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            oneOptionHolder.spinner.adapter = adapter
            oneOptionHolder.spinner.setSelection(
                indexOfChoice(
                    question.choices!![0],
                    question.ans
                )
            )
        }
    }

    /**
     * The answer becomes the chosen choice's id, or null when the callback reports no choice.
     */
    private fun bindRating(holder: RecyclerView.ViewHolder, question: Question) {
        val ratingHolder = holder as RatingHolder
        setVisibleOrGone(ratingHolder.divider, isNotLastItem(ratingHolder))
        setVisibleOrGone(ratingHolder.mandatoryText, question.priority == 1)
        ratingHolder.headerText.text = question.text
        if (question.choices != null && question.choices!![0] != null) {
            ratingHolder.ratingAdapter.setChoices(question.choices!![0])
        }
        // The callback is set on every bind so it always refers to the question now shown.
        ratingHolder.ratingAdapter.setListener(object : ResultCallback<Choice?> {
            override fun onResult(choice: Choice?) {
                question.ans = choice?.id
                if (listener != null) listener!!.onAnswerChanged()
            }
        })
    }

    /**
     * Values run from 1 to spanCount. With spanCount 5, the values are [1, 2, 3, 4, 5].
     */
    private fun bindRatingBar(holder: RecyclerView.ViewHolder, question: Question) {
        val ratingBarHolder = holder as RatingBarHolder
        setVisibleOrGone(ratingBarHolder.divider, isNotLastItem(ratingBarHolder))
        ratingBarHolder.headerText.text = question.text
        setVisibleOrGone(ratingBarHolder.mandatoryText, question.priority == 1)
        ratingBarHolder.ratingBarAdapter.setValues(1.rangeTo(spanCount).toList())
        ratingBarHolder.ratingBarAdapter.setListener(object : ResultCallback<Int?> {
            // The answer is the result plus one as text: a result of 2 stores "3".
            override fun onResult(result: Int?) {
                onRatingSelected(result!!)
            }

            fun onRatingSelected(position: Int) {
                question.ans = (position + 1).toString() + ""
                if (listener != null) listener!!.onAnswerChanged()
            }
        })
    }

    /**
     * Same restore-and-watch sequence as bindEntry, but without an input type change and with a
     * 500-character default cap.
     */
    private fun bindTextEntry(holder: RecyclerView.ViewHolder, question: Question) {
        val textEntryHolder = holder as TextEntryHolder
        setVisibleOrGone(textEntryHolder.divider, isNotLastItem(textEntryHolder))
        textEntryHolder.entryId = question.id.toLong()
        setVisibleOrGone(textEntryHolder.mandatoryText, question.priority == 1)
        textEntryHolder.entryField.filters = arrayOf<InputFilter>(
            if (question.maxLength > 0) InputFilter.LengthFilter(question.maxLength.toInt()) else InputFilter.LengthFilter(
                500
            )
        )
        textEntryHolder.headerText.text = question.text
        textEntryHolder.entryField.hint = question.desc
        textEntryHolder.entryField.tag = question.id
        // Detached before setText for the same reason as in bindEntry: the old watcher would write
        // into the question it captured.
        textEntryHolder.watcher?.let { textEntryHolder.entryField.removeTextChangedListener(it) }
        textEntryHolder.entryField.setText(
            answers.get(textEntryHolder.entryId).also {
                question.ans = it
            }
        )
        // Attached after setText so restoring the cached text does not report a change.
        textEntryHolder.watcher = object : TextWatcher {
            override fun beforeTextChanged(
                chars: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                chars: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                question.ans = editable.toString()
                answers.put(textEntryHolder.entryId, editable.toString())
                if (listener != null) listener!!.onAnswerChanged()
            }
        }.also { textEntryHolder.entryField.addTextChangedListener(it) }
    }

    /**
     * The switch is checked when the answer matches any choice past index 0. Example: ids [no,
     * yes] with ans "yes" give index 1, so the switch is checked. An unknown answer gives 0, so it
     * is unchecked.
     */
    private fun bindSwitch(holder: RecyclerView.ViewHolder, question: Question) {
        val switchHolder = holder as SwitchHolder
        setVisibleOrGone(switchHolder.divider, isNotLastItem(switchHolder))
        switchHolder.setItemId(question.id.toLong())
        switchHolder.headerText.text = question.text
        switchHolder.switchView.isChecked =
            indexOfChoice(question.choices!![0], question.ans) != 0
    }

    /**
     * The first spinner lists the first choice list and the second spinner lists the second, so
     * both lists must be present.
     */
    private fun bindTwoOptions(holder: RecyclerView.ViewHolder, question: Question) {
        val twoOptionsHolder = holder as TwoOptionsHolder
        setVisibleOrGone(twoOptionsHolder.divider, isNotLastItem(twoOptionsHolder))
        twoOptionsHolder.setItemId(question.id.toLong())
        setVisibleOrGone(twoOptionsHolder.mandatoryText, question.priority == 1)
        twoOptionsHolder.headerText.text = question.text
        if (!TextUtils.isEmpty(question.unit)) {
            // A unit such as "ft-in" splits into "ft" and "in". With fewer than two parts, the
            // unit labels keep their previous text.
            val units = question.unit!!.split("-").toTypedArray()
            if (units.size >= 2) {
                twoOptionsHolder.unitOne.text = units[0]
                twoOptionsHolder.unitTwo.text = units[1]
            }
        }
        val firstOptions: MutableList<String?> =
            ArrayList<String?>()
        for (choice in question.choices!![0]!!) {
            firstOptions.add(choice!!.option)
        }
        var adapter: ArrayAdapter<String?> = ArrayAdapter(context, android.R.layout.simple_spinner_item, firstOptions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        twoOptionsHolder.spinnerOne.adapter = adapter
        val secondOptions: MutableList<String?> =
            ArrayList<String?>()
        for (choice in question.choices!![1]) {
            secondOptions.add(choice.option)
        }
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, secondOptions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        twoOptionsHolder.spinnerTwo.adapter = adapter
        if (!TextUtils.isEmpty(question.ans)) {
            // The stored "first.second" form is reversed. Example: "3.1" selects position 3 in the
            // first spinner and position 2 in the second.
            val ans = question.ans!!.split("\\.".toRegex()).toTypedArray()
            if (ans.size >= 2) {
                // The first part is applied only when it parses to a non-negative number. The
                // second spinner gets one added back because the listener stored its position
                // minus one.
                if (NumberUtils.parseInt(ans[0]) > -1) twoOptionsHolder.spinnerOne.setSelection(NumberUtils.parseInt(ans[0]))
                twoOptionsHolder.spinnerTwo.setSelection(NumberUtils.parseInt(ans[1]) + 1)
            }
        }
    }

    /**
     * Maps each componentId to a layout and holder. Types 5 and 7 inflate the same layout with
     * different nested adapters, and any unlisted type falls back to the text-entry layout and
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Captured here for the spinner adapters built later in bindOneOption and bindTwoOptions.
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        when (viewType) {
            0 -> {
                view = inflater.inflate(R.layout.item_rating_component_option, parent, false)
                return OneOptionHolder(view)
            }
            1 -> {
                view = inflater.inflate(R.layout.item_phr_component_two_options, parent, false)
                return TwoOptionsHolder(view)
            }
            2 -> {
                view = inflater.inflate(R.layout.item_rating_component_entry, parent, false)
                return EntryHolder(view)
            }
            4 -> {
                view = inflater.inflate(R.layout.item_phr_component_switcher, parent, false)
                return SwitchHolder(view)
            }
            5 -> {
                view = inflater.inflate(R.layout.item_rating_radio_button_entry, parent, false)
                return RadioGroupHolder(view)
            }
            6 -> {
                view = inflater.inflate(R.layout.item_phr_component_switcher_entry, parent, false)
                return VaccineHolder(view)
            }
            7 -> {
                view = inflater.inflate(R.layout.item_rating_radio_button_entry, parent, false)
                return RatingHolder(view)
            }
            8 -> {
                view = inflater.inflate(R.layout.item_rating_component_text_entry, parent, false)
                return TextEntryHolder(view)
            }
            9 -> {
                view = inflater.inflate(R.layout.item_rating_component_ratingbar, parent, false)
                return RatingBarHolder(view)
            }
            else -> {
                view = inflater.inflate(R.layout.item_rating_component_text_entry, parent, false)
                return TextEntryHolder(view)
            }
        }

    }

    /**
     * Replaces the list and span count, rebuilds the text cache from each question's id and ans,
     * then redraws every row. If two questions share an id, the later one's answer wins in the
     * cache. A null list leaves the cache empty.
     */
    fun setQuestions(questions: List<PHRModule.Question>?, spanCount: Int) {
        this.questions = questions
        this.spanCount = spanCount
        answers.clear()
        if (this.questions != null) {
            for (question in this.questions!!) {
                answers.put(question!!.id.toLong(), question.ans)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Optional. Every answer writer checks for null before calling it.
     */
    private var listener: ChangeListener? = null

    fun setListener(listener: ChangeListener) {
        this.listener = listener
    }

    /**
     * Called with no arguments after each answer change. Receivers read the new values from the
     * Question objects passed to setQuestions, because the adapter writes into those objects.
     */
    interface ChangeListener {
        fun onAnswerChanged()
    }
}
