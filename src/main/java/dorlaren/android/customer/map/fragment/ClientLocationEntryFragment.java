/*
 * Shows a screen where the user types a client name and confirms it with the OK button or the
 * keyboard's done action, passing the text to the host activity through
 * ClientLocationEntryListener. The hasPublicClients flag, set by newInstance and carried across
 * recreation in the saved state, decides two things: whether a public-clients button is wired up
 * or its row is removed, and whether the soft keyboard is shown on start and hidden after entry.
 * onAttach must run before any click, since every callback goes through mListener.
 */
package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dorlaren.android.customer.map.R;

public class ClientLocationEntryFragment extends Fragment implements TextView.OnEditorActionListener {

    private EditText mEditText;
    private TextView mMessage;
    private Button mOk;
    private Button mPublicClients;
    private ClientLocationEntryListener mListener;
    /**
     * Boxed Boolean that is unboxed in onCreateView, onStart, onEditorAction and
     * onSaveInstanceState, so newInstance must set it or onCreate must restore it before those
     * run.
     */
    private Boolean hasPublicClients;


    public interface ClientLocationEntryListener {
        void onClientNameEntered(String name);
        void onPublicClientButtonPressed();
    }

    public static ClientLocationEntryFragment newInstance(Boolean hasPublicClients) {

        ClientLocationEntryFragment fragment = new ClientLocationEntryFragment();
        // Stored straight on the field rather than in the arguments, so after recreation the value
        // comes back only through onSaveInstanceState and onCreate.
        fragment.hasPublicClients = hasPublicClients;
        return fragment;
    }

    public ClientLocationEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise the cast fails and is
            // rethrown with the activity's name.
            mListener = (ClientLocationEntryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement ClientLocationEntryListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(null != savedInstanceState){
            // Restores the flag after recreation, when newInstance has not run; getBoolean gives
            // false if the key is absent.
            hasPublicClients = savedInstanceState.getBoolean("hasPublicClients");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.client_location_entry, container, false);

        mEditText = (EditText) view.findViewById(R.id.client_name);
        mMessage = (TextView) view.findViewById(R.id.message);
        mOk = (Button) view.findViewById(R.id.ok);

        mMessage.setText(R.string.client_name_entry_prompt);

        mEditText.requestFocus();
        mEditText.setOnEditorActionListener(this);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text as typed, which may be empty; nothing here trims or checks
                // it.
                mListener.onClientNameEntered(mEditText.getText().toString());
            }
        });

        // Public Clients
        if(hasPublicClients){
            mPublicClients = (Button) view.findViewById(R.id.public_clients);

            mPublicClients.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPublicClientButtonPressed();
                }
            });
        }
        else {
            // Removing the whole holder from its parent drops the public-client row from the
            // layout, not only the button.
            ViewGroup holder = (ViewGroup) view.findViewById(R.id.public_client_holder);
            ViewGroup parent = (ViewGroup) holder.getParent();
            parent.removeView(holder);

        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Show the keyboard when there are no public clients
        if (!hasPublicClients) {
            // The keyboard is raised only when typing a name is the sole choice; SHOW_IMPLICIT is
            // a request the input method may decline.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Any other editor action returns false, so the default handling still runs.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            mListener.onClientNameEntered(mEditText.getText().toString());
            if (!hasPublicClients) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Valid only after onCreateView has run, because mMessage is assigned there.
     */
    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasPublicClients", hasPublicClients);
    }
}
