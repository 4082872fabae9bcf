/*
 * Downloads a plain-text configuration on a background thread and parses it into delays, two index
 * tables, two percentages, an announcement value and an optional home address. fetchConfig runs in
 * doInBackground. On the UI thread, onPostExecute passes its return value to onResult, an empty
 * hook a subclass can override to read the getters. The three delays are static, so each
 * successful fetch overwrites them for every instance. On failure, failed is set, statusCode holds
 * the HTTP status or -2 for an exception, and statusMessage keeps the last step reached.
 */
package brirora.drumsolohd;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class RemoteConfig extends AsyncTask {

	static long firstDelay = 0L;
	static long secondDelay = 0L;
	static long thirdDelay = 0L;
	static int pointCount = 5;
	int[] positions;
	Boolean finished = false;
	int[] firstIndexes = new int[pointCount];
	int[] secondIndexes = new int[pointCount];
	int percentStart = 0;
	int percentB = 0;
	int announcement = 0;
	int homeFlag = 0;
	String homeAddress ="";
	int statusCode=-1;
	Boolean failed=false;
	String statusMessage="";

	@Override
	protected Object doInBackground(Object... params) {
		// params must be a String[] whose first element is the URL.
		return fetchConfig((String[])params);

	}

	@Override
	protected void onPostExecute(Object result) {
		
		onResult((String)result);
	}
	protected String fetchConfig(String... params) // timeout va a ser en milisegundos
	{
		BasicHttpParams httpParams = new BasicHttpParams();
		// Both connecting and reading time out after 10000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		HttpGet httpGet = new HttpGet(params[0]);
		statusMessage="hemos hecho peticion url";
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus == 200) {// solo si exito
				statusMessage="hemos pasado peticion url sin error";
				String line="";
				HttpEntity httpEntity = httpResponse.getEntity();
				statusMessage="hemos pasado la responseentitiy";

				BufferedReader in = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				// The body must start with 17 lines, each holding one integer. A missing line
				// makes readLine return null and parseInt throw, which goes to the catch.
				int raw[] = new int[100];
				for (int i = 0; i < 17; i++) {
					line = in.readLine();
					raw[i] = Integer.parseInt(line);

				}
				statusMessage="hemos leido todos los int";
				// Each delay is the integer times 1000; for example, 5 gives 5000.
				firstDelay = raw[0] * 1000;
				secondDelay = raw[1] * 1000;
				thirdDelay = raw[2] * 1000;
				positions = new int[pointCount];
				for (int i = 0; i < positions.length; i++) {
					positions[i] = raw[i + 3];
				}

				// firstIndexes inverts positions: firstIndexes[v] is where value v sits, so
				// positions [3,0,4,1,2] give [1,3,4,0,2], with -1 for a value that does not
				// appear.
				for (int i = 0; i < pointCount; i++) {
					firstIndexes[i] = indexOfValue(i);
				}
				statusMessage="hemos extraido posiciones";
				// The same array is refilled from raw[8..12] to build secondIndexes.
				for (int i = 0; i < positions.length; i++) {
					positions[i] = raw[i + 8];
				}

				for (int i = 0; i < pointCount; i++) {
					secondIndexes[i] = indexOfValue(i);
				}
				statusMessage="hemos extraido posiciones final"; 
				percentStart=raw[13];
				percentB=raw[14];
				announcement=raw[15];
				homeFlag=raw[16];
				statusMessage="hemos extraido porcentahes y anuncio iniciales";
				// The address is one extra line, read only when the flag is 1.
				if(homeFlag==1)homeAddress=in.readLine();
				statusMessage="hemos extraido la dirección del home";

				finished = true;
				// Returns the last line read: the address when the flag is 1, otherwise the text
				// of the seventeenth number.
				return line;

			} else {
				// no hubo exito respondiendo a la peticion
				failed = true; 
				statusCode=httpStatus;

			}
			
		} catch (Exception e) { //oops no hubo suerte
			failed = true; 
			statusCode=-2;
			finished=false;

			} finally {
			// Closes the connection and its response stream, read through or not.
			httpClient.getConnectionManager().shutdown();
			}
	// Reached after a non-200 status or an exception, so onResult receives null.
	return null;
	}
	
	String getStatusMessage() {
		return statusMessage;
		}
	Boolean hasFailed() {
		return failed;
		}
	int getPercentStart() {
		return percentStart;
		}
	int getStatusCode() {
		return statusCode;
		}
	int getPercentB() {
		return percentB;
		}
	int[] getFirstIndexes() {
		return firstIndexes;
		}
	int[] getSecondIndexes() {
		return secondIndexes;
		}
	int getAnnouncement() {
		return announcement;
		}
	int getHomeFlag() {
		return homeFlag;
		}
	String getHomeAddress() {
		return homeAddress;
		}
	/**
	 * Linear search of positions for value, returning its index or -1. The do-while stops one past
	 * the match, hence the decrement. The last slot is checked separately because the loop exits
	 * at pointCount without comparing it.
	 */
	int indexOfValue(int value) {
		int i = 0;
		do {
			i++;
		} while ((i < pointCount) && (value != positions[i - 1]));
		if (i == pointCount) {
			if (positions[i - 1] == value)
				i--;
			else
				i = -1;
		} else
			i--;
		return i;
	}

	/**
	 * Runs on the UI thread after fetchConfig finishes; empty here.
	 */
	protected void onResult(String result) {
		}
	
	long getFirstDelay() {
		return firstDelay;
		}
	long getSecondDelay() {
		return secondDelay;
		}
	long getThirdDelay() {
		return thirdDelay;
		}
	
	}
