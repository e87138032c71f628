/*
 * Derives WebDav request details from servlet requests and URLs: a fingerprint tying a request to
 * a user, the session and current user, the MOVE destination, and path or file name parts. Direct
 * file links opened in a browser carry the session id as the URL segment after "webdavfile".
 * getSessionId and getCurrentUser check for that form and otherwise fall back to the HTTP session
 * or the session utilities. The no-argument helpers read the request bound to the current thread
 * through Spring's RequestContextHolder.
 */
package com.renrotix.webdav;

import com.renrotix.auth.RenrotixSessionUtils;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.system.SystemUser;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class WebDavRequestHelper {

    /**
     * extractPath starts collecting path segments after this segment.
     */
    private static final String LAST_PART_OF_PREAMBLE = "webdav";
    private static final String MOVE_DESTINATION_HEADER = "Destination";
    private static final String SERVICE_NAME_OPEN_WEBDAV_FILE_BY_BROWSER = "webdavfile";
    /**
     * Shiro session attribute holding the run-as principal list read in getCurrentUser.
     */
    private static final String RUN_AS_PRINCIPIAL_SESSION_KEY = "org.apache.shiro.subject.support.DelegatingSubject.RUN_AS_PRINCIPALS_SESSION_KEY";
    private static final Logger logger = Logger.getLogger(WebDavRequestHelper.class);

    /**
     * Generates a fingerprint for the current request for the given user.
     */
    static String getRequestFingerprint(HttpServletRequest request, SystemUser user) {
        // Two fingerprints are equal only when the request's toString and the user id both match,
        // e.g. the request string followed by " userid=42".
        return request.toString() + " userid=" + user.getId();
    }

    public static String getSessionId(HttpServletRequest request) {
        String requestUri = request.getRequestURI();
        String[] params = splitUrl(requestUri);
        boolean directWebDavLink = false;
        // Example: "/app/webdavfile/ABC/doc.txt" splits into "", "app", "webdavfile", "ABC" and
        // "doc.txt", so index 2 holds the service name and index 3 the session id; the length
        // check keeps index 3 in range.
        if (params.length >= 4) {
            directWebDavLink = params[2]
                    .equals(SERVICE_NAME_OPEN_WEBDAV_FILE_BY_BROWSER);
        }
        if (!directWebDavLink) {
            // Passing false creates no new session; null is returned when none exists.
            HttpSession currentSession = request.getSession(false);
            if (currentSession == null)
                return null;
            return currentSession.getId();
        }
        return splitUrl(request.getRequestURI())[3];

    }

    public static SystemUser getCurrentUser(HttpServletRequest request, SystemDAOHolder systemDAOHolder) {
        String requestUri = request.getRequestURI();
        String[] params = splitUrl(requestUri);
        boolean directWebDavLink = params.length >= 4 && params[2]
                .equals(SERVICE_NAME_OPEN_WEBDAV_FILE_BY_BROWSER);
        if (!directWebDavLink) {
            // Normal WebDav access: the user is taken from the current session.
            return RenrotixSessionUtils.getCurrentUser(systemDAOHolder);
        } else {
            String sessionId = splitUrl(request.getRequestURI())[3];
            Session session = RenrotixSessionUtils.findSessionById(sessionId);
            if (session == null) {
                logger.warn("Unknown or dead session " + sessionId + "for WebDav path " + request.getRequestURL());
                return null;
            }
            String username = getUsername(session);
            @SuppressWarnings("unchecked")
            List<PrincipalCollection> runAsPrincipals = (List<PrincipalCollection>) session
                    .getAttribute(RUN_AS_PRINCIPIAL_SESSION_KEY);
            // With run-as active, the last principal collection in the list names the acting user,
            // and that name replaces the logged-in name.
            if (runAsPrincipals != null && runAsPrincipals.size() > 0) {
                String oldUsername = username;
                username = (String) runAsPrincipals
                        .get(runAsPrincipals.size() - 1).getPrimaryPrincipal();
                logger.debug(oldUsername + " acts as user " + username);
            }
            SystemUser user = systemDAOHolder.getUser().findByUsername(username);
            if (user == null) {
                logger.warn(
                        "Unknown username " + username + " for WebDav path " + request.getRequestURI());
                return null;
            }
            return user;
        }
    }

    private static String getUsername(Session session) {
        SimplePrincipalCollection collection = (SimplePrincipalCollection) session
                .getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
        // Without principals, the caller receives null as the username.
        if (collection == null) {
            logger.error(
                    "org.apache.shiro.subject principal session key not found in the "
                            + "http session. User information are not available!");
            return null;
        }
        return (String) collection.getPrimaryPrincipal();
    }

    public static boolean isMOVEOperation() {
        // RequestContextHolder throws IllegalStateException when no request is bound to the
        // current thread.
        return getRequest().getMethod().equals("MOVE");
    }

    private static String[] splitUrl(String fullUrl) {
        return fullUrl.split("/");
    }

    /**
     * Collects every segment after the first "webdav" segment, leaving out that segment itself:
     * "/app/webdav/folder/a.txt" gives "/folder/a.txt", and a URL without that segment gives an
     * empty string.
     */
    public static String extractPath(String fullUrl) {
        String[] requestUrlParts = splitUrl(fullUrl);
        StringBuilder path = new StringBuilder();
        boolean mainPathStarted = false;

        for (int i = 0; i < requestUrlParts.length; i++) {

            if (mainPathStarted) {
                path.append("/");
                path.append(requestUrlParts[i]);
            }
            if (LAST_PART_OF_PREAMBLE.equals(requestUrlParts[i])) {
                mainPathStarted = true;
            }
        }
        return path.toString();
    }

    public static String getMOVETarget(HttpServletRequest request) {
        if (!request.getMethod().equals("MOVE")) {
            return null;
        }
        // The Destination header is returned exactly as sent, or null if it is absent.
        return request.getHeader(MOVE_DESTINATION_HEADER);
    }

    public static String getMOVETarget() {
        if (!getRequest().getMethod().equals("MOVE")) {
            return null;
        }
        return getRequest().getHeader(MOVE_DESTINATION_HEADER);
    }

    public static HttpServletRequest getRequest() {
        return ((ServletRequestAttributes) RequestContextHolder
                .currentRequestAttributes()).getRequest();
    }

    public static String extractFileName(String fullUrl) {
        // split drops trailing empty strings, so "/docs/" yields "docs", and "/" yields no parts,
        // which returns null.
        String[] parts = fullUrl.split("/");
        if (parts.length == 0) {
            return null;
        }
        return parts[parts.length - 1];
    }
}
