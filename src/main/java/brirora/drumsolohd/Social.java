/*
 * Each onCreate gets the GoogleAnalytics singleton, creates a new tracker and stores both in
 * static fields, then inflates the layout and wires the six buttons to onClick. onClick picks the
 * target by view id, starts the activity first and sends the event after, so a hit is sent only if
 * startActivity returned normally.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brirora.drumsolohd.rock.op.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Links screen. Each button opens its page or the email chooser, then sends one analytics event
 * with the category "Social", a per-button action and the label "DrumSoloRock".
 */
public class Social extends Activity implements View.OnClickListener {

	Button facebookButton;
	Button twitterButton;
	Button googlePlusButton;
	Button youtubeButton;
	Button emailButton;
	Button websiteButton;
	/**
	 * Static, so it is shared by all instances and reachable from outside the activity; each
	 * onCreate replaces it with a new tracker.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analyticsService; 
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		analyticsService =GoogleAnalytics.getInstance(this);
		// Queued hits are dispatched every 1800 seconds.
		analyticsService.setLocalDispatchPeriod(1800);
		tracker= analyticsService.newTracker("UA-XXXXXXXX-X");
		// Uncaught exceptions, the advertising id and each activity start are reported through
		// this tracker.
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);
		facebookButton = findViewById(R.id.facebook);
		facebookButton.setOnClickListener(this);
		twitterButton = findViewById(R.id.twitter);
		twitterButton.setOnClickListener(this);
		googlePlusButton = findViewById(R.id.googlep);
		googlePlusButton.setOnClickListener(this);
		youtubeButton = findViewById(R.id.youtube);
		youtubeButton.setOnClickListener(this);
		emailButton = findViewById(R.id.email);
		emailButton.setOnClickListener(this);
		websiteButton = findViewById(R.id.brirora);
		websiteButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// For the ACTION_VIEW cases, a device with no app to handle the intent makes startActivity
		// throw ActivityNotFoundException, and the event is not sent. The email case goes through
		// a chooser instead.
		switch (v.getId()) {
		case R.id.facebook:
			Intent browserIntentF = new Intent(Intent.ACTION_VIEW);
			browserIntentF.setData(Uri.parse("https://www.facebook.com/pages/Drumapps/000000000000000"));
			startActivity(browserIntentF);
			tracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Social")
		    .setAction("FB DrumSoloRock")
		    .setLabel("DrumSoloRock")
		    .build());
			
			break;
		case R.id.twitter:
			Intent browserIntentT = new Intent(Intent.ACTION_VIEW);
			browserIntentT.setData(Uri.parse("https://twitter.com/drumapps"));
			startActivity(browserIntentT);
			tracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Social")
		    .setAction("Twitter DrumSoloRock")
		    .setLabel("DrumSoloRock")
		    .build());
			break;
		case R.id.googlep:
			Intent browserIntentG = new Intent(Intent.ACTION_VIEW);
			browserIntentG.setData(Uri.parse("https://plus.google.com/u/0/000000000000000000000"));
			startActivity(browserIntentG);
			tracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Social")
		    .setAction("GooglePlus DrumSoloRock")
		    .setLabel("DrumSoloRock")
		    .build());
			break;
		case R.id.youtube:
			Intent browserIntentY = new Intent(Intent.ACTION_VIEW);
			browserIntentY.setData(Uri.parse("http://www.youtube.com/channel/UC0000000000000000000000"));
			startActivity(browserIntentY);
			tracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Social")
		    .setAction("Youtube DrumSoloRock")
		    .setLabel("DrumSoloRock")
		    .build());
			break;
		case R.id.email:
			// Uri.encode escapes the subject's slashes and spaces so it stays a single query
			// value, and the empty body parameter ends the query.
			Uri uri = Uri.parse("mailto:info@drumapps.example?subject="+Uri.encode("Comments/Suggestions/Bugs DSR 4")+"&body=");
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(uri);
			// The chooser is shown even when only one email app is installed.
			startActivity(Intent.createChooser(emailIntent, "Send email"));
			tracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Social")
		    .setAction("Send Email DrumSoloRock")
		    .setLabel("DrumSoloRock")
		    .build());
			break;
		case R.id.brirora:
			Intent browserIntentI = new Intent(Intent.ACTION_VIEW);
			browserIntentI.setData(Uri.parse("http://www.drumapps.example"));
			startActivity(browserIntentI);
			tracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Social")
		    .setAction("Drumapps Web DrumSoloRock")
		    .setLabel("DrumSoloRock")
		    .build());
			break;
		}
	}

	
}
