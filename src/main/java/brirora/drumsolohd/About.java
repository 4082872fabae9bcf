package brirora.drumsolohd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import brirora.drumsolohd.rock.op.R;

/**
 * About screen. Only the email button reacts, and onTouch consumes nothing.
 */
public class About extends Activity implements View.OnClickListener, View.OnTouchListener {
	Button emailButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		emailButton = findViewById(R.id.emailbut);
		emailButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emailbut:
			// The subject is percent-encoded, spaces as %20, before going into the mailto URI.
			// ACTION_SENDTO with a mailto URI offers only apps that handle mailto.
			Uri uri = Uri.parse("mailto:info@drumapps.example?subject="+Uri.encode("Comments/Suggestions/Bugs DSHDV23")+"&body=");
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(uri);
			startActivity(Intent.createChooser(emailIntent, "Send email"));
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		return false;
	}
}
