/*
 * Holds a recording as two parallel lists plus a counter and saves the whole object with Java
 * serialization. showSaveDialog asks for a file name, prefilled with the current local time. On Ok
 * it writes snapshot() into an app-private file and reports the outcome with a toast.
 */
package brirora.drumsolohd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import brirora.drumsolohd.rock.op.R;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Fichero implements Serializable {

	/**
	 * Serialized files carry this id; changing it stops ObjectInputStream from reading files
	 * written earlier.
	 */
	private static final long serialVersionUID = 1L;
	public int notastotales = 0;
	ArrayList<Long> tiempos_grabados = new ArrayList <Long>();
	ArrayList<Integer> instrumentos = new ArrayList <Integer>();	
	public void clearRecording (){
		instrumentos.clear();
		tiempos_grabados.clear();
		
	}
	/**
	 * Returns this object itself, so the lists are written as they stand when Ok is pressed.
	 */
	Fichero snapshot() {
		// devuelve los datos que quiero guardar
		return this;
	}
	public Boolean showSaveDialog(final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.save);
		alert.setMessage(R.string.set_file_name);
				
		// Set an EditText view to get user input 
		final EditText input = new EditText(context);

		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss"); 
		input.setText(dateFormat.format(new Date()));
		input.setSelectAllOnFocus(true);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  String value = input.getText().toString();
		  try {
				// MODE_PRIVATE replaces any file of the same name. A name containing a path
				// separator makes openFileOutput throw, which lands in the catch and shows the
				// error toast.
				FileOutputStream fos = context.openFileOutput(value, Context.MODE_PRIVATE);
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(snapshot());// Escribe el objeto del snapshot
					os.close();
					Toast.makeText(context, R.string.file_saved, 3000).show();
				} catch (Exception e) {
					Toast.makeText(context, R.string.error, 3000).show();
				}
		  }
		});

		alert.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
			   }}
			);
		alert.show();
		// The dialog is asynchronous, so true is returned before the user answers and says nothing
		// about whether the save worked.
		return true;
		}
}
