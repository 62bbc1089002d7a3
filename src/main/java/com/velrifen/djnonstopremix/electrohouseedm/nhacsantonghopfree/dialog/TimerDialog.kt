/*
 * Shows a picker of minute choices from 15 to 120 in steps of 15. On OK, it starts TimerService
 * with the choice times 60 in the "key_timer" extra, dismisses the dialog and calls onTimerSet.
 * Cancel or a tap outside only dismisses, so onTimerSet runs only after a start request.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.timer.TimerService

class TimerDialog(context: Context, val listener: TimerListener) : Dialog(context){
    /**
     * These strings serve both as picker labels and as values parsed with toInt on OK, so each
     * must be a whole number.
     */
    private val values =  arrayOf("15", "30", "45", "60", "75", "90", "105", "120")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_number_picker)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)

        val textTitle = findViewById<TextView>(R.id.tv_title_np)
        val  numberPicker = findViewById<NumberPicker>(R.id.numb_picker)

        // The picker holds an index from 0 to size-1, and displayedValues maps that index to a
        // label, so starting at 0 shows "15".
        numberPicker.minValue = 0
        numberPicker.maxValue = values.size-1
        numberPicker.value = 0
        numberPicker.displayedValues = values

        val buttonCancel = findViewById<Button>(R.id.btn_Cancel)
        buttonCancel.setOnClickListener {
            dismiss()
        }

        val buttonOk = findViewById<Button>(R.id.btn_Ok)
        buttonOk.setOnClickListener {
            // For example, index 2 gives "45", which becomes 45 * 60 = 2700.
            val time = values[numberPicker.value].toInt() * 60
            val intent = Intent(context, TimerService::class.java)
            intent.putExtra("key_timer", time)
            context.startService(intent)
            dismiss()
            listener.onTimerSet()
        }
    }

    interface TimerListener{
        fun onTimerSet()
    }
}
