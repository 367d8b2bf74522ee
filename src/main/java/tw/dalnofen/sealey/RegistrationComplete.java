package tw.dalnofen.sealey;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown once Registration_Fragment has saved the new account. Its button returns to the login
 * screen, which sits right below on the back stack.
 */
public class RegistrationComplete extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainActivity) getActivity()).HideActionBar_DrawerList();
		// Inflated without a parent, so layout attributes on the root of registration_complete are
		// not applied to it.
		View v = inflater.inflate(R.layout.registration_complete, null);
		v.findViewById(R.id.btn_back_to_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops only this screen, so the login screen must be the entry directly below it.
				getFragmentManager().popBackStack();
			}
		});
		return v;
	}
}
