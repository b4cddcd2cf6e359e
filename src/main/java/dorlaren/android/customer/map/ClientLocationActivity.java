/*
 * Lets the user choose a client map, either by typing its name or by picking from a list of public
 * maps, and returns that map's name and id as the activity result. onCreate builds parallel arrays
 * of ids and names from the "clientMaps" extra, or restores them from saved state, plus a names
 * array of the public maps only. Both the typed path and the list path resolve the name through
 * validateClientName, whose index is valid in clientMaps because the arrays share order. A failed
 * typed name shows a message on the entry fragment; a match sets RESULT_OK and finishes.
 */
package dorlaren.android.customer.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import dorlaren.android.customer.map.fragment.ClientLocationEntryFragment;
import dorlaren.android.customer.map.fragment.PublicClientListDialogFragment;
import dorlaren.android.customer.map.shared.ClientMap;

public class ClientLocationActivity extends Activity implements ClientLocationEntryFragment.ClientLocationEntryListener, PublicClientListDialogFragment.PublicClientListListListener {
	/**
	 * clientMaps, mapIds and clientNames are filled in the same loop, so index i means the same
	 * map in all three.
	 */
	private ArrayList<ClientMap> clientMaps;
	private long[] mapIds;
	private String[] clientNames;
	/**
	 * Stays null when no map is public; that null is also what tells the entry fragment not to
	 * offer the public list.
	 */
	private String[] visibleClientNames; //for public clients

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			clientMaps = savedInstanceState.getParcelableArrayList("clientMaps");
			mapIds = savedInstanceState.getLongArray("mapIds");
			clientNames = savedInstanceState.getStringArray("clientNames");
			visibleClientNames = savedInstanceState.getStringArray("visibleClientNames");
		} else {
			Bundle args = getIntent().getExtras();
			// Without extras, every field stays null.
			if (args != null) {
				clientMaps = args.getParcelableArrayList("clientMaps");
				mapIds = new long[clientMaps.size()];
				clientNames = new String[clientMaps.size()];
				
				// Counting first sizes the array exactly, and the second pass keeps list order:
				// maps A (public), B, C (public) give {"A", "C"}.
				int visibleClientsCount = 0;
				for (int i = 0; i < clientMaps.size(); i++) {
					mapIds[i] = clientMaps.get(i).getMapId();
					clientNames[i] = clientMaps.get(i).getName();
					if (clientMaps.get(i).isPublicMap()) {
						visibleClientsCount++;
					}
				}
				
				if (visibleClientsCount > 0) {
					visibleClientNames = new String[visibleClientsCount];
					int off = 0;
					for (ClientMap clientMap : clientMaps) {
						if (clientMap.isPublicMap()) {
							visibleClientNames[off++] = clientMap.getName();
						}
					}
				}
			}
		}
		
		setContentView(R.layout.activity_client_location);
		//add fragment for entering client name, once: a saved state brings it back by itself
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			ClientLocationEntryFragment fragment = ClientLocationEntryFragment.newInstance(visibleClientNames != null);
			fragmentTransaction.add(R.id.clientLocationEntryViewHolder, fragment, "clientEntry");
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * Builds the same indeterminate progress dialog for any id; cancelling it finishes the
	 * activity without setting a result.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getText(R.string.ui_activity_authenticating));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putLongArray("mapIds", mapIds);
		savedInstanceState.putParcelableArrayList("clientMaps", clientMaps);
		savedInstanceState.putStringArray("clientNames", clientNames);
		savedInstanceState.putStringArray("visibleClientNames", visibleClientNames);
	}
	
	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		clientMaps = savedInstanceState.getParcelableArrayList("clientMaps");
		mapIds = savedInstanceState.getLongArray("mapIds");
		clientNames = savedInstanceState.getStringArray("clientNames");
		visibleClientNames = savedInstanceState.getStringArray("visibleClientNames");
	}

	@Override
	public void onClientNameEntered(String clientName) {
		ClientMap clientMap = validateClientName(clientName);
		if (clientMap == null) {
			//launch error message
			ClientLocationEntryFragment fragment = (ClientLocationEntryFragment) getFragmentManager().findFragmentByTag("clientEntry");
			if (fragment != null) {
				fragment.setMessage(getText(R.string.login_activity_loginfail_text_both));
			}
		} else {
			Intent intent = new Intent();
			// The result carries the name under the key held in the prefs_client_name string
			// resource, and the id under "mapId".
			intent.putExtra(getResources().getString(R.string.prefs_client_name), clientMap.getName());
			intent.putExtra("mapId", clientMap.getMapId());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Case-insensitive search that stops at the first match, so with names differing only in case
	 * the earlier map wins; returns null when nothing matches. Example: names {"Alpha", "Beta"}
	 * and input "beta" give offset 1 and clientMaps.get(1).
	 */
	private ClientMap validateClientName(String clientName) {
		int offset = -1;
		for (int i = 0; i < clientNames.length && offset == -1; i++) {
			if (clientNames[i].equalsIgnoreCase(clientName)) {
				offset = i;
			}
		}
		
		return (offset > -1) ? clientMaps.get(offset) : null;
	}
	
	@Override
	public void onPublicClientButtonPressed() {
		Bundle args = new Bundle();
		args.putStringArray("publicClientNames", visibleClientNames);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		PublicClientListDialogFragment publicClientListDialogFragment = new PublicClientListDialogFragment();
		publicClientListDialogFragment.setArguments(args);
		publicClientListDialogFragment.show(ft, "publicClientListDialogFragment");
	}
	
	@Override
	public void onPublicClientSelected(String publicClientName) {
		ClientMap clientMap = validateClientName(publicClientName);
		
		Intent intent = new Intent();
		intent.putExtra(getResources().getString(R.string.prefs_client_name), clientMap.getName());
		intent.putExtra("mapId", clientMap.getMapId());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPublicClientListCanceled() {
		//do nothing
	}
}
