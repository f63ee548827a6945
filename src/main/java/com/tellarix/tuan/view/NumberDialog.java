/*
 * Shows a numeric wheel from minValue to maxValue that starts at initValue. Confirm passes the
 * chosen number to the optional listener and then dismisses the dialog, while cancel only
 * dismisses it. The constructors only store values. The views, adapter and wheel are built in
 * onCreate, so the wheel exists only once the dialog has been created.
 */
package com.tellarix.tuan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obsario.view.wheel.WheelView;
import com.obsario.view.wheel.adapter.NumericWheelAdapter;
import com.tellarix.tuan.R;

public class NumberDialog extends Dialog implements View.OnClickListener
{
	private Context context;
    private Button btn_confirm;
    private Button btn_cancel;
    
    /**
     * These defaults give the range 1 to 99 when the three-argument constructor is used.
     */
    private int minValue = 1;
  	private int maxValue = 99;
  	private int initValue = 1;
	private WheelView wheel;
	private NumericWheelAdapter adapter;
    private OnNumberChooseListener onNumberChooseListener;
    
    public NumberDialog(Context context, int theme, int initValue)
    {
        super(context, theme);
        this.context = context;
        this.initValue = initValue;
    }

    public NumberDialog(Context context, int theme, int minValue, int maxValue, int initValue)
    {
        super(context, theme);
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.initValue = initValue;
    }

    public void setOnNumberChooseListener(
            OnNumberChooseListener onNumberChooseListener)
    {
        this.onNumberChooseListener = onNumberChooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_diglog);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        wheel = (WheelView) findViewById(R.id.wheel);  
		// The range is read from the fields once, at create time.
		adapter = new NumericWheelAdapter(context, minValue, maxValue);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(adapter);
		// Wheel index 0 counts as minValue, so with minValue 1 initValue 3 selects index 2.
		wheel.setCurrentItem(initValue-minValue);
    }

	@Override
	public void onClick(View v) {

		// Buttons are matched by reference to the views found in onCreate.
		if (btn_cancel == v) {
			this.dismiss();
		}
		if (btn_confirm == v) {
			// Without a listener, confirm only dismisses the dialog.
			if (onNumberChooseListener != null) {
				int value = wheel.getCurrentItem();
				// Reverses the offset applied in onCreate, so with minValue 1 index 2 is reported as 3.
				onNumberChooseListener.onChoose(value+minValue);
			}
			this.dismiss();
		}
	}
    
}
