/*
 * Shows the tutorial layout and closes the screen on the first touch of its help image; onClick
 * has no cases, so clicks do nothing.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import brirora.drumsolohd.rock.op.R;

public class Tutorial extends Activity implements View.OnClickListener, View.OnTouchListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
ImageView imagenHelp = findViewById(R.id.imagenHelp);
		
		
		imagenHelp.setOnTouchListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		finish();
		// Returning false after finish lets the view handle the touch as well.
		return false;
	}
}
