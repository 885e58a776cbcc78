/*
 * Carries which activity class shows the login form, LoginActivity by default, and sends it
 * through a Parcel as the class's fully qualified name, which the receiving side resolves again
 * with Class.forName.
 */
package net.daum.mf.ex.login;

import android.os.Parcel;
import android.os.Parcelable;

import net.daum.mf.ex.login.ui.LoginActivity;

/**
 * Options of the login form: the activity that shows it.
 */
public class LoginFormOptions implements Parcelable {
	private Class<?> _loginActivityClass = LoginActivity.class;

	public LoginFormOptions() {
	}

	private LoginFormOptions(Parcel in) {
		try {
			// A name that does not resolve in the reading process leaves the default LoginActivity
			// in place.
			_loginActivityClass = Class.forName(in.readString());
		} catch (ClassNotFoundException e) {
			// keeps the default
		}
	}

	public Class<?> getLoginActivityClass() {
		return _loginActivityClass;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_loginActivityClass.getName());
	}

	public static final Creator<LoginFormOptions> CREATOR = new Creator<LoginFormOptions>() {
		@Override
		public LoginFormOptions createFromParcel(Parcel in) {
			return new LoginFormOptions(in);
		}

		@Override
		public LoginFormOptions[] newArray(int size) {
			return new LoginFormOptions[size];
		}
	};
}
