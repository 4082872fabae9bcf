/*
 * Activity that turns presses on the drum kit view into a recording held in fichero, and whose
 * menu saves or clears that recording or opens the tutorial, about and social screens. Each layout
 * of the kit rebuilds the pads' hit areas from the pad views, and each press is tested against
 * them. A fetch of remote settings from the config_url string starts when the screen is created.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import brirora.drumsolohd.rock.op.R;

/**
 * Launcher screen: the kit of pads, the recording, the menu and the remote settings fetched at
 * start.
 */
public class Main extends Activity implements View.OnTouchListener, View.OnLayoutChangeListener {
	/**
	 * Menu ids; onCreateOptionsMenu registers items under these numbers and onOptionsItemSelected
	 * switches on them, so both depend on the same values.
	 */
	static final int SAVE = 0, CLEAR = 1, TUTORIAL = 2, ABOUT = 3, SOCIAL = 4;
	/**
	 * Pad view ids in order; a pad's position in this array is the instrument number stored for
	 * its hits.
	 */
	static final int[] PAD_IDS = { R.id.pad0, R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5 };

	Fichero fichero = new Fichero();
	/**
	 * Empty until the kit's first layout, so presses before then record nothing.
	 */
	DrumPad[] pads = new DrumPad[0];
	RemoteConfig remoteConfig = new RemoteConfig();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		View kit = findViewById(R.id.kit);
		kit.setOnTouchListener(this);
		kit.addOnLayoutChangeListener(this);
		remoteConfig.execute((Object[]) new String[] { getString(R.string.config_url) });
	}

	/**
	 * Places one DrumPad over each pad's view, in the kit's pixels.
	 */
	@Override
	public void onLayoutChange(View kit, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
		// A fresh array is filled and assigned only at the end, so onTouch never sees a partly
		// built set.
		DrumPad[] placed = new DrumPad[PAD_IDS.length];
		for (int i = 0; i < PAD_IDS.length; i++) {
			View pad = kit.findViewById(PAD_IDS[i]);
			Rect rect = new Rect(0, 0, pad.getWidth(), pad.getHeight());
			((ViewGroup) kit).offsetDescendantRectToMyCoords(pad, rect);
			placed[i] = new DrumPad(rect.left, rect.top, rect.width(), rect.height(), 0);
		}
		pads = placed;
	}

	/**
	 * Each press, first finger or another, records the first pad it lands in.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			// getActionIndex picks the pointer that just went down, so a second finger is tested
			// at its own point rather than the first finger's.
			int p = e.getActionIndex();
			for (int i = 0; i < pads.length; i++) {
				if (pads[i].containsEllipse((int) e.getX(p), (int) e.getY(p))) {
					fichero.instrumentos.add(i);
					fichero.tiempos_grabados.add(e.getEventTime());
					fichero.notastotales++;
					// Stops at the first pad containing the point, so where pads overlap the lower
					// index wins; the instrument list, the time list and the count each grow by
					// one per hit.
					break;
				}
			}
		}
		// Returning true for every event keeps the gesture coming to this listener after
		// ACTION_DOWN, which later pointer presses need.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem[] items = {
				new MenuItem(SAVE, getString(R.string.save), null),
				new MenuItem(CLEAR, getString(R.string.clear), null),
				new MenuItem(TUTORIAL, getString(R.string.tutorial), null),
				new MenuItem(ABOUT, getString(R.string.about), null),
				new MenuItem(SOCIAL, getString(R.string.social), null) };
		for (MenuItem item : items) {
			// The item's index becomes its menu id, the value onOptionsItemSelected receives back.
			menu.add(Menu.NONE, item.getIndex(), Menu.NONE, item.getLabel()).setIcon(item.getIcon());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case SAVE:
			fichero.showSaveDialog(this);
			return true;
		case CLEAR:
			fichero.clearRecording();
			return true;
		case TUTORIAL:
			startActivity(new Intent(this, Tutorial.class));
			return true;
		case ABOUT:
			startActivity(new Intent(this, About.class));
			return true;
		case SOCIAL:
			startActivity(new Intent(this, Social.class));
			return true;
		}
		// Ids not handled above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
