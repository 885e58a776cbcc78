// The contract between LoginAccountServiceClient and the login account service of the companion
// app (package net.daum.android.daum). The project defines it; stubs/ holds the service's stand-in.
package net.daum.mf.ex.login.impl;

interface ILoginAccountService {
    /** Ids of the simple-login accounts. */
    List<String> getAccounts();
    /** Ids of the old-format accounts that were not migrated yet. */
    List<String> getOldAccounts();
    /** Token of a simple-login account, or null. */
    String getToken(String daumId);
    /** Password kept for an old-format account, or null. */
    String getPassword(String daumId);
    /** Replaces the token of a simple-login account; false when there is none. */
    boolean updateToken(String daumId, String token);
    /** Adds or replaces a simple-login account; an old-format account of that id is dropped. */
    boolean addAccount(String daumId, String token);
    /** True when a simple-login account of that id exists. */
    boolean hasAccount(String daumId);
    /** Removes the account from both lists; false when neither held it. */
    boolean removeAccount(String daumId);
}
