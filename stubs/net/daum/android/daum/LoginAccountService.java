// Stand-in for the login account service of the companion app (package net.daum.android.daum),
// which can't be had here. It keeps the simple-login accounts (id and token) and the old-format
// accounts (id and password, left by the app's earlier versions) in two preference files of its
// own, and serves them through the project's ILoginAccountService. Tests hand its binder to
// Robolectric (ShadowApplication.setComponentNameAndServiceForBindService) and install the package.
package net.daum.android.daum;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.daum.mf.ex.login.impl.ILoginAccountService;

public class LoginAccountService extends Service {
    /** id -> token of the simple-login accounts. */
    public static final String ACCOUNTS = "net.daum.android.daum.accounts";
    /** id -> password of the old-format accounts. */
    public static final String OLD_ACCOUNTS = "net.daum.android.daum.old_accounts";

    private final ILoginAccountService.Stub binder = new ILoginAccountService.Stub() {
        @Override
        public List<String> getAccounts() {
            return ids(store(ACCOUNTS));
        }

        @Override
        public List<String> getOldAccounts() {
            return ids(store(OLD_ACCOUNTS));
        }

        @Override
        public String getToken(String daumId) {
            return store(ACCOUNTS).getString(daumId, null);
        }

        @Override
        public String getPassword(String daumId) {
            return store(OLD_ACCOUNTS).getString(daumId, null);
        }

        @Override
        public synchronized boolean updateToken(String daumId, String token) {
            SharedPreferences accounts = store(ACCOUNTS);
            return accounts.contains(daumId) && accounts.edit().putString(daumId, token).commit();
        }

        @Override
        public synchronized boolean addAccount(String daumId, String token) {
            store(OLD_ACCOUNTS).edit().remove(daumId).commit();
            return store(ACCOUNTS).edit().putString(daumId, token).commit();
        }

        @Override
        public boolean hasAccount(String daumId) {
            return store(ACCOUNTS).contains(daumId);
        }

        @Override
        public synchronized boolean removeAccount(String daumId) {
            boolean held = false;
            for (String name : new String[] { ACCOUNTS, OLD_ACCOUNTS }) {
                SharedPreferences store = store(name);
                if (store.contains(daumId)) {
                    held = store.edit().remove(daumId).commit();
                }
            }
            return held;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private SharedPreferences store(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static List<String> ids(SharedPreferences store) {
        List<String> ids = new ArrayList<String>(store.getAll().keySet());
        Collections.sort(ids);
        return ids;
    }
}
