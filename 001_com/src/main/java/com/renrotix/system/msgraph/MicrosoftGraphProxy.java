/*
 * Uploads and deletes files in a site drive through the Microsoft Graph REST API, using a
 * client-credentials token. The constructor signs in first. signIn reuses a token from the static
 * connections map when the entry for the same tenant and client is still valid; otherwise it posts
 * a credentials form and caches the new token. putSmallFile and deleteFile then build a URL,
 * attach the token as a bearer header, run the request on the proxy's client and read the JSON
 * reply. After close, both operations return their failure value without sending anything.
 */
package com.renrotix.system.msgraph;

import groovy.json.JsonSlurper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.hc.client5.http.classic.methods.HttpDelete;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.entity.EntityBuilder;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MicrosoftGraphProxy {

    private static final Logger logger = LoggerFactory.getLogger(MicrosoftGraphProxy.class);
    /**
     * Settings: system properties with the base URLs of the login and Graph hosts, e.g. to use a
     * stand-in (see stubs/msgraph).
     */
    public static final String AUTH_URL_PROPERTY = "renrotix.msgraph.authUrl";
    public static final String GRAPH_URL_PROPERTY = "renrotix.msgraph.graphUrl";
    /**
     * These are the default hosts, used when the matching system property is unset. The property
     * is read again on each call, so a change applies without building a new proxy.
     */
    private static final String GRAPH_AUTH_URL = "https://login.microsoftonline.com";
    private static final String GRAPH_URL = "https://graph.microsoft.com/v1.0";
    private static final String GRAPH_SDK_VERSION = "postman-graph/v1.0";
    /**
     * The .default scope asks for the application permissions already granted to the client, which
     * is what the client-credentials grant requires.
     */
    private static final String GRAPH_SCOPE = "https://graph.microsoft.com/.default";
    private static final String SERVICE_NAME = "microsoftonline";
    /**
     * The token cache is shared by every proxy in the JVM and keyed by "MS_" plus tenant and
     * client id. It is a concurrent map so that several threads can read and replace entries.
     */
    private static final ConcurrentMap<String, MicrosoftGraphConnection> connections = new ConcurrentHashMap<>();

    /**
     * This client belongs to one proxy. close sets it to null, and the public operations check for
     * null before doing any work.
     */
    private CloseableHttpClient httpclient = HttpClients.createDefault();
    /**
     * The token is fixed at construction and sent on every request; a proxy never signs in a
     * second time.
     */
    private final String accessToken;

    /**
     * signIn only logs HTTP errors and exceptions and returns null for them. That null is turned
     * into an IOException here, and the client is closed first so the failed proxy holds no
     * connections.
     */
    public MicrosoftGraphProxy(String tenant, String clientId, String clientSecret) throws IOException {
        accessToken = signIn(tenant, clientId, clientSecret);
        if (accessToken == null) {
            close();
            throw new IOException("Login to " + SERVICE_NAME + " failed");
        }
    }
    
    /**
     * Close errors are ignored and the field is cleared in every case, so later uploads and
     * deletes see null and return early.
     */
    public void close() {
        try {
            httpclient.close();
        } catch (IOException ex) {
            // can be ignored
        } finally {
            httpclient = null;
        }
    }

    /**
     * Sends the bytes in a single PUT to the content endpoint and returns the new item's id from
     * the JSON reply. It returns null when the proxy is closed, on any non-2xx status, or on any
     * exception; exceptions and statuses of 400 and up are logged, while 3xx replies return null
     * silently.
     */
    public String putSmallFile(String siteId, String driveId, String parent, String filename, byte[] fileContent) throws IOException {
        if (httpclient == null) {
            return null;
        }
        CloseableHttpResponse response = null;
        String remoteId = null;
        try {
            String url = getPutFileUrl(siteId, driveId, parent, filename);
            HttpPut httpPut = createHttpPut(url, fileContent);
            response = httpclient.execute(httpPut);
            int status = response.getCode();
            if (status >= 200 && status < 300) {
                Object result = getResult(response);
                // Only a JSON object carries an id; an array or any other value leaves remoteId
                // null.
                if (result instanceof Map) {
                    remoteId = ((Map)result).get("id").toString();
                }
            } else if (status >= 400) {
                logger.error("Status: " + status + "; Message: " + getErrorMessage(response));
            }
        } catch(Exception e) {
            logger.error("Failed to upload file to " + SERVICE_NAME + ": " + e.getMessage());
        } finally {
            // Closing the response in finally releases its connection on success, error status and
            // exception alike.
            if (response != null) {
                response.close();
            }
        }
        return remoteId;
    }
    
    /**
     * Returns true only for a 2xx reply. Statuses of 400 and up and exceptions are logged and give
     * false, and a 3xx reply gives false without a log.
     */
    public boolean deleteFile(String siteId, String driveId, String itemId) throws IOException {
        if (httpclient == null) {
            return false;
        }
        CloseableHttpResponse response = null;
        boolean success = false;
        try {
            String url = getDeleteFileUrl(siteId, driveId, itemId);
            HttpDelete httpDelete = createHttpDelete(url);
            response = httpclient.execute(httpDelete);
            int status = response.getCode();
            if (status >= 200 && status < 300) {
                success = true;
            } else if (status >= 400) {
                logger.error("Status: " + status + "; Message: " + getErrorMessage(response));
            }
        } catch(Exception e) {
            logger.error("Failed to delete file on " + SERVICE_NAME + ": " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return success;
    }
    
    /**
     * A still-valid cached entry short-circuits the HTTP call entirely. An expired entry is
     * removed before a new token is requested, and a failed request leaves no entry behind.
     */
    private String signIn(String tenant, String clientId, String clientSecret) throws IOException {
        // For tenant t1 and client c1 the key is "MS_t1_c1"; isValid compares against this same
        // string.
        String connectionKey = "MS_" + tenant + "_" + clientId;
        MicrosoftGraphConnection connection = connections.get(connectionKey);
        if (connection != null) {
            if (connection.isValid(connectionKey)) {
                return connection.getAccessToken();
            } else {
                connections.remove(connectionKey);
            }
        }

        CloseableHttpResponse response = null;
        String accessToken = null;
        try {
            // The tenant sits in the token endpoint path, so tenant t1 gives the base host
            // followed by /t1/oauth2/v2.0/token.
            String url = System.getProperty(AUTH_URL_PROPERTY, GRAPH_AUTH_URL) + "/" + tenant + "/oauth2/v2.0/token";
            HttpPost httpPost = createHttpAuthPost(url, clientId, clientSecret);
            response = httpclient.execute(httpPost);
            final int status = response.getCode();
            if (status >= 200 && status < 300) {
                Object result = getResult(response);
                if (result instanceof Map) {
                    final Map<?, ?> resultMap = ((Map)result);
                    accessToken = resultMap.get("access_token").toString();
                    // expires_in is cast to Integer as the number of seconds the token lasts. The
                    // cache entry is stored only after both fields have been read, so a reply
                    // without them stores nothing.
                    final Integer validSeconds = (Integer)resultMap.get("expires_in");
                    connections.put(connectionKey, new MicrosoftGraphConnection(connectionKey, accessToken, validSeconds));
                }
            } else if (status >= 400) {
                logger.error("Status: " + status + "; Message: " + getErrorMessage(response));
            }
        } catch(Exception e) {
            logger.error("Failed to sign into " + SERVICE_NAME + ": " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return accessToken;
    }

    /**
     * Builds the client-credentials form with grant type, client id, client secret and scope,
     * URL-encoded in the request body as the token endpoint expects.
     */
    private HttpPost createHttpAuthPost(String url, String clientId, String clientSecret) {
        final HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_FORM_URLENCODED.getMimeType());
        httpPost.addHeader("SdkVersion", GRAPH_SDK_VERSION);
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "client_credentials"));
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("client_secret", clientSecret));
        params.add(new BasicNameValuePair("scope", GRAPH_SCOPE));
        httpPost.setEntity(new UrlEncodedFormEntity(params));
        return httpPost;
    }
    
    /**
     * The whole file goes out as one binary body, so the complete array is held in memory while it
     * is sent.
     */
    private HttpPut createHttpPut(String url, byte[] fileContent) {
        HttpPut httpPut = new HttpPut(url);
        httpPut.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken);
        httpPut.addHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_OCTET_STREAM.getMimeType());
        httpPut.addHeader("SdkVersion", GRAPH_SDK_VERSION);
        httpPut.addHeader("Accept", "*/*");
        httpPut.setEntity(EntityBuilder.create().setBinary(fileContent).build());
        return httpPut;
    }

    private HttpDelete createHttpDelete(String url) {
        HttpDelete httpDelete = new HttpDelete(url);
        httpDelete.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken);
        return httpDelete;
    }

    /**
     * Builds an upload path from either a parent folder path or a parent item id. With siteId s,
     * an empty driveId, parent "a b/c" and filename "x?.txt", the result ends in
     * /sites/s/drive/items/root:/a%20b/c/x_.txt:/content. A parent without a slash is taken as an
     * item id, giving /items/ID:/x_.txt:/content, and an empty parent puts the file directly under
     * root.
     */
    private static String getPutFileUrl(String siteId, String driveId, String parent, String filename) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(System.getProperty(GRAPH_URL_PROPERTY, GRAPH_URL));
        appendSiteAndDriveToUrl(url, siteId, driveId);

        String parentId = "";
        String parentPath = "";
        if (parent.contains("/")) {
            parentPath = encodeParentPath(parent);
        } else if (parent.length() > 0) {
            parentId = URLEncoder.encode(parent, StandardCharsets.UTF_8);
        }
        url.append("/items/");
        if (parentId.length() > 0) {
            url.append(parentId);
        } else {
            url.append("root");
        }
        url.append(":");
        if (parentPath.length() > 0) {
            url.append(parentPath);
        } else {
            url.append('/');
        }
        // Question marks become underscores before encoding. URLEncoder writes a space as +, which
        // is then swapped for %20 because a path segment reads + literally.
        String name = filename.replace("?", "_");
        name = replacePlusInUrl(URLEncoder.encode(name, StandardCharsets.UTF_8));
        url.append(name).append(":/content");
        return url.toString();
    }

    /**
     * This is meant for text that has already passed through URLEncoder, where a literal plus has
     * become %2B, so each remaining + stands for a space.
     */
    private static String replacePlusInUrl(String url) {
        return url.replace("+", "%20");
    }

    /**
     * Encodes each folder name separately so the slashes stay as separators. Empty parts from
     * leading, trailing or doubled slashes are skipped, so "/x//y/" gives "/x/y/", and the result
     * starts and ends with a slash.
     */
    private static String encodeParentPath(String parent) throws UnsupportedEncodingException {
        final StringBuilder path = new StringBuilder("/");
        for (String dir : parent.split("/")) {
            if (!dir.isEmpty()) {
                path.append(URLEncoder.encode(dir, StandardCharsets.UTF_8)).append('/');
            }
        }
        return replacePlusInUrl(path.toString());
    }

    /**
     * Addresses the item by its id under the same site and drive prefix that uploads use.
     */
    private static String getDeleteFileUrl(String siteId, String driveId, String itemId) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(System.getProperty(GRAPH_URL_PROPERTY, GRAPH_URL));
        appendSiteAndDriveToUrl(url, siteId, driveId);
        url.append("/items/").append(itemId);
        return url.toString();
    }

    /**
     * An empty driveId selects the site's default drive through /drive; any other value gives
     * /drives/ plus the encoded id.
     */
    private static void appendSiteAndDriveToUrl(StringBuilder url, String siteId, String driveId) throws UnsupportedEncodingException {
        url.append("/sites/").append(URLEncoder.encode(siteId, StandardCharsets.UTF_8));
        if (driveId.length() > 0) {
            url.append("/drives/").append(URLEncoder.encode(driveId, StandardCharsets.UTF_8));
        } else {
            url.append("/drive");
        }
    }
    
    /**
     * When error is an object, its message is returned. Otherwise a non-empty error_description
     * string is used, and failing that the error value as text, which is "null" when it is absent.
     * A reply that is not an object is returned whole as text.
     */
    private static String getErrorMessage(CloseableHttpResponse response) throws IOException, ParseException {
        Object result = getResult(response);
        if (result instanceof Map) {
            final Map<?, ?> resultMap = ((Map)result);
            Object error = resultMap.get("error");
            if (error instanceof Map) {
                final Map<?, ?> errorMap = (Map)error;
                return errorMap.get("message").toString();
            } else {
                Object errorMessage = resultMap.get("error_description");
                if (errorMessage instanceof String && ((String)errorMessage).length() > 0) {
                    return errorMessage.toString();
                } else {
                    return String.valueOf(error);
                }
            }
        }
        return result.toString();
    }

    /**
     * Reads the body as text and parses it as JSON, so objects come back as Map and arrays as
     * List. A body that is not JSON throws, and every caller catches and logs that.
     */
    private static Object getResult(CloseableHttpResponse response) throws IOException, ParseException {
        final String jsonText = EntityUtils.toString(response.getEntity());
        return new JsonSlurper().parseText(jsonText);
    }
}
