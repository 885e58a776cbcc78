// Stand-in for the sign-in client library and the sign-in service behind it, which can't be had
// here. It checks ids and passwords against a properties file (id=password, one a line; the
// system property login.accounts.file names it, surefire sets it to stubs/login-accounts.properties)
// that is read on each request, and it keeps the tokens it issued in memory, as the service would.
package net.daum.mf.login;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class AccountFileLoginClient implements LoginClient {
    /** The auth cookie a sign-in sets; net.daum.mf.ex.login.impl.LoginCookieUtils looks for it. */
    public static final String AUTH_COOKIE = "LOGIN_AUTH";
    static final String MSG_WRONG_PASSWORD = "아이디 또는 비밀번호가 올바르지 않습니다.";
    static final String MSG_EXPIRED = "로그인 정보가 만료되었습니다. 다시 로그인해 주세요.";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The tokens issued to each id; the service's memory, shared by every client. */
    private static final Map<String, Set<String>> TOKENS = new HashMap<String, Set<String>>();

    @Override
    public LoginClientResult login(String daumId, String token) {
        synchronized (TOKENS) {
            Set<String> issued = TOKENS.get(daumId);
            if (token == null || issued == null || !issued.contains(token)) {
                return new Result(0, daumId, null, 3, MSG_EXPIRED, null);
            }
        }
        return signedIn(daumId, token);
    }

    @Override
    public LoginClientResult requestToken(String daumId, String password, boolean simpleAccount) {
        String expected;
        try {
            expected = readAccounts().getProperty(daumId);
        } catch (Exception e) {
            return new Result(0, daumId, null, 5, "로그인 서버에 연결할 수 없습니다.", null);
        }
        if (expected == null || !expected.equals(password)) {
            return new Result(0, daumId, null, 3, MSG_WRONG_PASSWORD, null);
        }
        String token = newSecret();
        synchronized (TOKENS) {
            Set<String> issued = TOKENS.get(daumId);
            if (issued == null) {
                issued = new HashSet<String>();
                TOKENS.put(daumId, issued);
            }
            issued.add(token);
        }
        return signedIn(daumId, token);
    }

    @Override
    public LoginClientResult deleteToken(String daumId, String token) {
        synchronized (TOKENS) {
            Set<String> issued = TOKENS.get(daumId);
            if (issued != null) {
                issued.remove(token);
            }
        }
        return new Result(3, daumId, null, 0, null, null);
    }

    private static LoginClientResult signedIn(String daumId, String token) {
        List<Header> cookies = new ArrayList<Header>();
        cookies.add(new BasicHeader("Set-Cookie", AUTH_COOKIE + "=" + newSecret() + "; Path=/"));
        return new Result(0, daumId, token, 0, null, cookies);
    }

    private static String newSecret() {
        return new BigInteger(130, RANDOM).toString(32);
    }

    private static Properties readAccounts() throws Exception {
        Properties accounts = new Properties();
        InputStream in = new FileInputStream(System.getProperty("login.accounts.file"));
        try {
            accounts.load(in);
        } finally {
            in.close();
        }
        return accounts;
    }

    private static final class Result implements LoginClientResult {
        private final int action;
        private final String daumId;
        private final String token;
        private final int errorCode;
        private final String errorMessage;
        private final List<Header> cookies;

        Result(int action, String daumId, String token, int errorCode, String errorMessage, List<Header> cookies) {
            this.action = action;
            this.daumId = daumId;
            this.token = token;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.cookies = cookies;
        }

        @Override
        public List<Header> getLoginCookies() {
            return cookies;
        }

        @Override
        public int getLoginAction() {
            return action;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getDaumId() {
            return daumId;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
