/*
 * Fetches transit data by HTTP GET from the server named by the transit.server.url property and
 * turns the JSON replies into route, vehicle, forecast, stop-schedule, version, notification and
 * map-setup objects. Each public method builds its query with Uri.Builder and passes the URL to
 * internalExecute, or to internalExecuteNoKey for map initialization. When a user is given,
 * internalExecute appends a key that getDateKey derives from the server time through AESEncryptor.
 * That key is kept in static fields shared by every call. A forbidden reply with a stale key
 * causes one regeneration and retry, and failures surface as ServerConnectionException,
 * FatalException or HTTPForbiddenAccessException.
 */
package dorlaren.android.customer.map.data;

import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorlaren.android.customer.map.remote.AESEncryptor;
import dorlaren.android.customer.map.remote.FatalException;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.remote.PolyLineEncoder;
import dorlaren.android.customer.map.remote.ServerConnectionException;
import dorlaren.android.customer.map.shared.CustomerMapInitializationData;
import dorlaren.android.customer.map.shared.ForecastingUpdateResponse;
import dorlaren.android.customer.map.shared.FormattedStopSchedule;
import dorlaren.android.customer.map.shared.NotificationMessage;
import dorlaren.android.customer.map.shared.RequiredVersion;
import dorlaren.android.customer.map.shared.SimpleRoute;
import dorlaren.android.customer.map.shared.SimpleRouteStop;
import dorlaren.android.customer.map.shared.VehicleOnRoute;

public class ScheduleData {

	/**
	 * Process-wide cookie store created lazily by maybeSetCookieManager; once installed as the
	 * default handler, every HttpURLConnection opened here keeps and resends the server's cookies.
	 */
	private static CookieManager cookieManager;
	/**
	 * Server time text fetched from SERVER_TIME_URI and fed into key derivation; null means
	 * getDateKey must fetch it, and the stale-key path in internalExecute clears it to force a new
	 * fetch.
	 */
	private static String dateKey = null;
	/**
	 * Set when key generation starts, before the time request; internalExecute compares it with
	 * the current time to decide whether a forbidden reply means the key has aged out.
	 */
	private static Date dateKeyDate = null;
	/**
	 * Encrypted key appended as the key parameter to each request made with a user; it is derived
	 * from whichever tdsUser first triggers getDateKey and is reused by later keyed requests until
	 * a stale-key retry regenerates it.
	 */
	private static String mobileKey = null;

	/**
	 * The transit server, from the system property transit.server.url; every URL below is built on it.
	 */
	private static final String BASE_URL = System.getProperty("transit.server.url", "https://api.transit.example/");
	private static final String SERVER_BASE_URL = BASE_URL + "forecasting-services";
	private static final String SCHEDULE_SERVICE_SERVER_BASE_URL = BASE_URL + "service-schedule-server";
	
	
    /**
     * Endpoint URLs are plain concatenations on BASE_URL, so the property value needs its trailing
     * slash for the paths to join.
     */
    private static final String FORECASTING_UPDATE_REQUEST_URI = BASE_URL + "forecasting-services/forecastingUpdateRequest/json";
    private static final String SINGLE_STOP_SCHEDULE_URI = BASE_URL + "forecasting-services/forecastingStopScheduleUpdateRequest/json";
    private static final String VEHICLE_POSITION_URI = BASE_URL + "forecasting-services/forecastingVehicleUpdateRequest/json";
    private static final String SERVER_TIME_URI = BASE_URL + "forecasting-services/gettime.do";
    private static final String MAP_ROUTES_URI = BASE_URL + "service-schedule-server/public-key/customerMapData";
    private static final String REQUIRED_VERSION_URL = BASE_URL + "app-track-webapp/appdata/requiredVersion.mws?";
    private static final String GET_NOTIFICATIONS_URL = BASE_URL + "service-announcement-webapp/mobile/serviceAnnouncement/returnActiveServiceAnnouncements";
    private static final String CUSTOMER_MAP_INITIALIZATION_DATA_URL = BASE_URL + "service-schedule-server/public-key/customerMapInitializationData";

	// 40 seconds
	private static final int SERVER_CONNECT_TIMEOUT = 40000;
	// 60 seconds
	private static final int SERVER_READ_TIMEOUT = 60000;

    /**
     * The null check means only the first call creates the manager and makes it the JVM default
     * CookieHandler; both request helpers call this first, so cookies are handled before any
     * connection opens.
     */
    public static void maybeSetCookieManager() {
        if (cookieManager == null) {
            cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
    }
			
	
	/**
	 * Does nothing while dateKey is set. The server-time request passes a null user, so
	 * internalExecute sends it without a key and does not call back into this method. Any I/O,
	 * crypto or forbidden failure is wrapped in FatalException.
	 */
	private static void getDateKey(String tdsUser) throws FatalException, ServerConnectionException{
        
		if(dateKey == null){
        // Stamped before the request, so the age check in internalExecute measures from the start
        // of key generation.
        dateKeyDate = new Date();
		try{
			dateKey = internalExecute(SERVER_TIME_URI, null);
			mobileKey = AESEncryptor.getEncryptedKey(tdsUser, dateKey);
		}catch(IOException | GeneralSecurityException | HTTPForbiddenAccessException e){
			e.printStackTrace();
			throw new FatalException(e);
		}
		}
	}
	
	/**
	 * Reads the whole body line by line; readLine drops line terminators, so a multi-line reply is
	 * joined into one string with no newlines, which the JSON parsers still accept.
	 * InputStreamReader decodes with the platform default charset.
	 */
	private static String getConnectionResponseBodyAsString(HttpURLConnection conn) throws IllegalStateException,
	IOException {
	BufferedReader br = null;
	StringBuilder sb = new StringBuilder();

	try {
		InputStream is = conn.getInputStream();
		InputStreamReader reader = new InputStreamReader(is);

		br = new BufferedReader(reader, 4096);

		String line;

		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
	} finally {
		// br stays null if getInputStream throws, hence the check; closing the BufferedReader also
		// closes the connection's input stream.
		if (br != null) {
            br.close();
        }
	}

	return sb.toString();
    }
	/**
	 * Sends a GET to uri and returns the body on status 200. With a null tdsUser the URL is used
	 * as given; otherwise "&key=" plus mobileKey is appended, deriving the key first if none
	 * exists. I/O errors and unexpected statuses become ServerConnectionException, and a 403 that
	 * a key refresh cannot cure becomes HTTPForbiddenAccessException.
	 */
	private static String internalExecute(String uri, String tdsUser) throws HTTPForbiddenAccessException, FatalException, ServerConnectionException{
        
        maybeSetCookieManager();
		
		String urlString = uri;
		try {
			if(tdsUser != null){
			if(mobileKey == null){
				getDateKey(tdsUser);
			}
			// The key is appended with "&" and no encoding, so uri must already carry a query
			// string for the result to be a well-formed query.
			urlString += "&key="+mobileKey;
			}
			
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(SERVER_READ_TIMEOUT);
			conn.setConnectTimeout(SERVER_CONNECT_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			int responseCode = conn.getResponseCode();
			String jsonData;
			if (responseCode == HttpURLConnection.HTTP_OK) {

				jsonData = getConnectionResponseBodyAsString(conn);

			}else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN){
				Date now = new Date();
				// An unkeyed request has no key to refresh, so its 403 is reported as a plain
				// connection failure.
				if(tdsUser == null){
					throw new ServerConnectionException(new RuntimeException(
							"Bad Status code returned from server, code = "
									+ responseCode));
				}
				// Regenerates only if more than 2,000,000 ms (about 33 minutes) have passed since
				// dateKeyDate. A key made 40 minutes ago gives 2,400,000, which is over the limit,
				// so the request is retried; one made 10 minutes ago gives 600,000, so the 403 is
				// thrown at once.
				if((now.getTime() - dateKeyDate.getTime()) > 2000000){
					// regenerate the key and retry the url
					dateKey = null;
					getDateKey(tdsUser);
					
					// Rebuilt from the original uri rather than urlString, so the old key is not
					// carried into the retried query.
					urlString = uri + "&key="+mobileKey;
					url = new URL(urlString);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(SERVER_READ_TIMEOUT);
					conn.setConnectTimeout(SERVER_CONNECT_TIMEOUT);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();
					responseCode = conn.getResponseCode();
					
					// Only one retry is made; a second 403 is final.
					if (responseCode == HttpURLConnection.HTTP_OK) {

						jsonData = getConnectionResponseBodyAsString(conn);

					}else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN){
						throw new HTTPForbiddenAccessException();
					}else{
						throw new ServerConnectionException(new RuntimeException(
								"Bad Status code returned from server, code = "
										+ responseCode));
					} 
				}else{
					throw new HTTPForbiddenAccessException();
				}

			} else {
				throw new ServerConnectionException(
						"Bad Status code returned from server, code = "
								+ responseCode);
			}
			return jsonData;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new FatalException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServerConnectionException(e);
		}
	}
	
	/**
	 * Same GET as internalExecute, but it never adds a key and never retries; every non-200
	 * status, 403 included, becomes ServerConnectionException.
	 */
	private static String internalExecuteNoKey(String uri) throws HTTPForbiddenAccessException, FatalException, ServerConnectionException{
        
        maybeSetCookieManager();
		
		try {
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(SERVER_READ_TIMEOUT);
			conn.setConnectTimeout(SERVER_CONNECT_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return getConnectionResponseBodyAsString(conn);
			}
			throw new ServerConnectionException(
					"Bad Status code returned from server, code = "
							+ responseCode);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new FatalException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServerConnectionException(e);
		}
	}
	
	 /**
	  * Loads one map's routes with their drawn paths and visible stops, sending no user, so no key
	  * is appended. Returns null when the body is empty. Malformed JSON or a missing required
	  * field becomes ServerConnectionException.
	  */
	 public static SimpleRoute[] getSimpleRoutesByMapId(Long mapId, String publicKey) throws FatalException, ServerConnectionException, HTTPForbiddenAccessException{
	        
	        SimpleRoute[] simpleRoutes = null;
	        		
	  		Uri.Builder uriBuilder=Uri.parse(MAP_ROUTES_URI).buildUpon();
	  			    
	  	    uriBuilder.appendQueryParameter("mapId", mapId.toString());
	  	    uriBuilder.appendQueryParameter("publicKey", publicKey);
	  	    
	        String routeDetailsJson = internalExecute(uriBuilder.toString(), null);

	        if(routeDetailsJson != null && !routeDetailsJson.equals("")){
	            
	            try{
	            
	                JSONObject routeDetailsJs = new JSONObject(routeDetailsJson);
	            
	                JSONArray simpleRoutesJs = routeDetailsJs.getJSONArray("routes");
	                // The array is sized from the routes list, so index i keeps the server's
	                // order.
	                simpleRoutes = new SimpleRoute[simpleRoutesJs.length()];
	                for(int i = 0; i < simpleRoutesJs.length(); i++){
	                
	                    JSONObject simpleRouteJs = simpleRoutesJs.getJSONObject(i);
	                    simpleRoutes[i] = new SimpleRoute();
	                    // The opt getters fall back to 0 or NaN for absent fields instead of
	                    // throwing, so ids, bounds and colours may be 0 or NaN; the getString,
	                    // getJSONArray and getBoolean calls make name, paths, stops and the stop
	                    // fields mandatory.
	                    simpleRoutes[i].setOid(simpleRouteJs.optLong("objectId"));
	                    simpleRoutes[i].setName(simpleRouteJs.getString("name"));
	                    // The route number is optional and is left unset when the field is JSON
	                    // null.
	                    if(!simpleRouteJs.isNull("routeNumberInteger")){
	                        simpleRoutes[i].setRouteNumber(simpleRouteJs.getInt("routeNumberInteger"));
	                    }
	                    simpleRoutes[i].setMaxLat(simpleRouteJs.optDouble("maxLatitude"));
	                    simpleRoutes[i].setMaxLon(simpleRouteJs.optDouble("maxLongitude"));
	                    simpleRoutes[i].setMinLat(simpleRouteJs.optDouble("minLatitude"));
	                    simpleRoutes[i].setMinLon(simpleRouteJs.optDouble("minLongitude"));
	                    simpleRoutes[i].setAlpha(simpleRouteJs.optInt("opacity"));
	                    simpleRoutes[i].setRed(simpleRouteJs.optInt("red"));
	                    simpleRoutes[i].setGreen(simpleRouteJs.optInt("green"));
	                    simpleRoutes[i].setBlue(simpleRouteJs.optInt("blue"));
	                    simpleRoutes[i].setExternalSystemId(simpleRouteJs.optLong("originalId"));
	                    
	                    // Each stop-to-stop path is decoded into one flat list of alternating
	                    // latitude and longitude. For example, decoded points (1.0, 2.0) and (3.0,
	                    // 4.0) become [1.0, 2.0, 3.0, 4.0], so readers must take values in pairs.
	                    List<ArrayList<Double>>links = new ArrayList<ArrayList<Double>>();
	                    
	                    //the links for the route
	                    JSONArray routeLinks = simpleRouteJs.getJSONArray("stopToStopPathList");
	                    int j;
	                    for(j = 0; j < routeLinks.length(); j++){
	                        
	                        JSONObject stopToStopPath = routeLinks.getJSONObject(j);
	                        List<LatLng>latLngs = PolyLineEncoder.decode(stopToStopPath.getString("encodedPath"));
	                        ArrayList<Double> linkCoords = new ArrayList<Double>();
	                        for (LatLng latLng : latLngs) {
	                            linkCoords.add(latLng.latitude);
	                            linkCoords.add(latLng.longitude);
	                        }
	                        links.add(linkCoords);
	                    }
	                    
	                    simpleRoutes[i].setLinksList(links);
	                    
	                    List<SimpleRouteStop> stops = new ArrayList<SimpleRouteStop>();
	                    
	                    JSONArray stopsJs = simpleRouteJs.getJSONArray("routeStops");
	                    
	                    for(j = 0; j < stopsJs.length(); j++){
	                        
	                        JSONObject stopJs = stopsJs.getJSONObject(j);
	                        // Only stops flagged showOnDynamicMap are kept, so the stop list can
	                        // be shorter than routeStops or empty.
	                        if(stopJs.getBoolean("showOnDynamicMap")){
	                            SimpleRouteStop stop = new SimpleRouteStop();
	                            stop.setOid(stopJs.getLong("objectId"));
	                            stop.setExternalSystemId(stopJs.getLong("originalId"));
	                            stop.setName(stopJs.getString("name"));
	                            stop.setLat(stopJs.getJSONObject("point").getDouble("lat"));
	                            stop.setLon(stopJs.getJSONObject("point").getDouble("lon"));
	                            stops.add(stop);
	                            
	                        }
	                    }
	                    
	                    simpleRoutes[i].setStops(stops);
	                }
	            }catch(JSONException je){
	                throw new ServerConnectionException(je);
	            }
	        }
	        
	        return simpleRoutes;
	    }
		
		/**
		 * Gets the current vehicles on the chosen routes for a user. The boxed flags and ids are
		 * turned into text with toString, so none may be null. Each selected route becomes its own
		 * routeId parameter, so {3, 7} gives routeId=3&routeId=7. Unlike the other fetches, an
		 * empty body yields a zero-length array rather than null.
		 */
		public static VehicleOnRoute[] getVehicleRoutes(long[] selectedRoutes, String tdsUser, Boolean noPredictionsInDisplaySchedule, Boolean displayScheduleAsMinutes, Integer displayScheduleLength, Long companyLocationId) throws HTTPForbiddenAccessException, FatalException, ServerConnectionException {
	        
	        VehicleOnRoute[] vehicles = new VehicleOnRoute[0];
	        String stringJSON;
	        		
	  		Uri.Builder uriBuilder=Uri.parse(VEHICLE_POSITION_URI).buildUpon();
	  			    
	  	    uriBuilder.appendQueryParameter("noPredictionsInDisplaySchedule", 
	  	    		noPredictionsInDisplaySchedule.toString());
	  	    uriBuilder.appendQueryParameter("displayScheduleAsMinutes", 
	  	    		displayScheduleAsMinutes.toString());
	  	    uriBuilder.appendQueryParameter("displayScheduleLength", displayScheduleLength.toString());
	  	    
	  	    uriBuilder.appendQueryParameter("companyLocationId", companyLocationId.toString());
	  	    
	  	    for(long l : selectedRoutes){
	  	    	uriBuilder.appendQueryParameter("routeId",Long.toString(l));
	  	    }
	  	    
	        stringJSON = internalExecute(uriBuilder.toString(), tdsUser);

	        if(stringJSON != null && !stringJSON.equals("")){
	            ObjectMapper mapper = new ObjectMapper();
	            
	            try {
	                // Jackson maps the top-level JSON array onto VehicleOnRoute objects; any parse
	                // or mapping error arrives as an IOException and is reported as
	                // ServerConnectionException.
	                vehicles =  mapper.readValue(stringJSON, VehicleOnRoute[].class);
	            } catch (IOException ioe) {
	                throw new ServerConnectionException(ioe);
	            }
	        }
	        return vehicles;
	    }
		
		/**
		 * Same query shape and key handling as getVehicleRoutes, but against the forecasting
		 * endpoint; an empty reply gives null instead of an empty array.
		 */
		public static ForecastingUpdateResponse[] getForecastingUpdateResponse(long[] routeId, Boolean noPredictionsInDisplaySchedule, Boolean displayScheduleAsMinutes, Integer displayScheduleLength, String tdsUser, Long companyLocationId) throws HTTPForbiddenAccessException, FatalException, ServerConnectionException {
	        
	        ForecastingUpdateResponse[] forecastingUpdateResponse = null;
	        String stringJSON;
	        		
	  		Uri.Builder uriBuilder=Uri.parse(FORECASTING_UPDATE_REQUEST_URI).buildUpon();
	  			    
	  	    uriBuilder.appendQueryParameter("noPredictionsInDisplaySchedule", 
	  	    		noPredictionsInDisplaySchedule.toString());
	  	    uriBuilder.appendQueryParameter("displayScheduleAsMinutes", 
	  	    		displayScheduleAsMinutes.toString());
	  	    uriBuilder.appendQueryParameter("displayScheduleLength", displayScheduleLength.toString());
	  	    
	  	    uriBuilder.appendQueryParameter("companyLocationId", companyLocationId.toString());
	  	    
	  	    for(long l : routeId){
	  	    	uriBuilder.appendQueryParameter("routeId",Long.toString(l));
	  	    }
	  	    
	        stringJSON = internalExecute(uriBuilder.toString(), tdsUser);

	        if(stringJSON != null && !stringJSON.equals("")){
	            ObjectMapper mapper = new ObjectMapper();
	            
	            try {
	                forecastingUpdateResponse =  mapper.readValue(stringJSON, ForecastingUpdateResponse[].class);
	            } catch (IOException ioe) {
	                throw new ServerConnectionException(ioe);
	            }
	        }
	        return forecastingUpdateResponse;
	    }
		
		/**
		 * Requests the schedule of one stop on one route for a user; every boxed argument must be
		 * non-null. The location id is sent under both companyLocationID and companyLocationId,
		 * and an empty body gives null.
		 */
		public static FormattedStopSchedule[] getFormattedStopInfoForSingleStop(Integer routeId, Long stopId, String tdsUser, Long companyLocationId) throws HTTPForbiddenAccessException, FatalException, ServerConnectionException {
	        
	        FormattedStopSchedule[] stopScheduleInfo = null;
	        String stringJSON;
	        		
	  		Uri.Builder uriBuilder=Uri.parse(SINGLE_STOP_SCHEDULE_URI).buildUpon();
	  			    
	  	    uriBuilder.appendQueryParameter("companyLocationID", companyLocationId.toString());
	  	    
	  	    uriBuilder.appendQueryParameter("companyLocationId", companyLocationId.toString());
	  	    uriBuilder.appendQueryParameter("routeId", routeId.toString());
	  	    uriBuilder.appendQueryParameter("stopId", stopId.toString());
	  	    
	        stringJSON = internalExecute(uriBuilder.toString(), tdsUser);

	        if(stringJSON != null && !stringJSON.equals("")){
	            ObjectMapper mapper = new ObjectMapper();
	            
	            try {
	            	stopScheduleInfo =  mapper.readValue(stringJSON, FormattedStopSchedule[].class);
	            } catch (IOException ioe) {
	                throw new ServerConnectionException(ioe);
	            }
	        }
	        return stopScheduleInfo;
	    }
		
		/**
		 * Asks which app version is required for bundleIdentifier. Only the body parse is mapped
		 * to ServerConnectionException. A missing field makes getString throw JSONException out of
		 * this method, as its throws clause declares. An empty body gives null.
		 */
		public static RequiredVersion getRequiredVersion(String bundleIdentifier, String tdsUser) throws FatalException, ServerConnectionException, HTTPForbiddenAccessException, JSONException {
	        
	        RequiredVersion requiredVersion = null;
	        JSONObject requiredVersionJs;
	        String requiredVersionJson;
	        		
	  		Uri.Builder uriBuilder=Uri.parse(REQUIRED_VERSION_URL).buildUpon();
	  		
	  		uriBuilder.appendQueryParameter("bundleIdentifier", bundleIdentifier);
	  	    
	        requiredVersionJson = internalExecute(uriBuilder.toString(), tdsUser);

	        if(requiredVersionJson != null && !requiredVersionJson.equals("")){
	            
	            try{
	                requiredVersionJs = new JSONObject(requiredVersionJson);
	            }catch(JSONException je){
	                throw new ServerConnectionException(je);
	            }
	            
	            requiredVersion = new RequiredVersion();
	            requiredVersion.setBundleIdentifier(requiredVersionJs.getString("bundleIdentifier"));
	            requiredVersion.setRequiredVersion(requiredVersionJs.getString("requiredVersion"));
	            requiredVersion.setPlatform(requiredVersionJs.getString("platform"));
	            requiredVersion.setRequiredMessage(requiredVersionJs.getString("requiredMessage"));
	            requiredVersion.setCurrentVersion(requiredVersionJs.getString("currentVersion"));
	        }
	        
	        return requiredVersion;
	    }
		
		/**
		 * Loads active announcements for an application on the android platform, reading the
		 * entries from response.data; an empty body gives an empty list.
		 */
		public static List<NotificationMessage> getNotifications(Long applicationId, String tdsUser) throws FatalException, ServerConnectionException, HTTPForbiddenAccessException {
	        
	        List<NotificationMessage>notifications = new ArrayList<NotificationMessage>();
	        JSONObject notificationsJsRoot;
	        JSONArray notificationsJSArray;
	        JSONObject notificationJs;
	        
	        String notificationsJson;
	        		
	  		Uri.Builder uriBuilder =Uri.parse(GET_NOTIFICATIONS_URL).buildUpon();
	  		
	  		uriBuilder.appendQueryParameter("applicationId", applicationId.toString());
	  		uriBuilder.appendQueryParameter("platform", "android");
	  	    
	        notificationsJson = internalExecute(uriBuilder.toString(), tdsUser);

	        if(notificationsJson != null && !notificationsJson.equals("")){
	            
	            try{
	                notificationsJsRoot = new JSONObject(notificationsJson);
	                
	                notificationsJSArray = notificationsJsRoot.getJSONObject("response").getJSONArray("data");
	                
	                for(int i = 0; i < notificationsJSArray.length(); i++){
	                    notificationJs = notificationsJSArray.getJSONObject(i);
	                    NotificationMessage notification = new NotificationMessage();
	                    notification.setMessageId(notificationJs.getLong("announcementId"));
	                    notification.setMessage(notificationJs.getString("message"));
	                    // For a JSON null value, getString yields the text "null", so this check
	                    // leaves the date unset; otherwise the text is parsed as milliseconds
	                    // since the epoch.
	                    String effectiveDate = notificationJs.getString("effectiveTime");
	                    if(effectiveDate != null && !effectiveDate.equals("null")){
	                        notification.setEffectiveDate(new Date(Long.valueOf(effectiveDate)));
	                    }
	                    String expirationDate = notificationJs.getString("expirationTime");
	                    if(expirationDate != null && !expirationDate.equals("null")){
	                        notification.setExpirationDate(new Date(Long.valueOf(expirationDate)));
	                    }
	                    notification.setExpired(notificationJs.getBoolean("expired"));
	                    notification.setEffectiveTimeFormatted(notificationJs.getString("effectiveTimeFormatted"));
	                    notification.setExpirationTimeFormatted(notificationJs.getString("expirationTimeFormatted"));
	                    notification.setDataSpecifier(notificationJs.getString("dataSpecifier"));
	                    // dataId goes through the same "null" text check before being parsed as a
	                    // Long, so a JSON null leaves it unset.
	                    String dataId = notificationJs.getString("dataId");
	                    if(dataId != null && !dataId.equals("null")){
	                        notification.setDataId(Long.valueOf(dataId));
	                    }
	                    notifications.add(notification);
	                }
	            }catch(JSONException je){
	                throw new ServerConnectionException(je);
	            }
	        }
	        
	        return notifications;
	    }
		
		/**
		 * Fetches the map setup for a location, sending a fixed publicKey parameter. It uses
		 * internalExecuteNoKey, so no user key is involved and a 403 is not retried. An empty body
		 * gives null.
		 */
		public static CustomerMapInitializationData getCustomerMapInitializationData(Long companyLocationId, Long mapId) throws ServerConnectionException, FatalException, HTTPForbiddenAccessException {
	        
	        CustomerMapInitializationData customerMapInitializationData = null;
	        String customerMapInitializationDataJson;
	        		
	  		Uri.Builder uriBuilder =Uri.parse(CUSTOMER_MAP_INITIALIZATION_DATA_URL).buildUpon();
	  		
	  		uriBuilder.appendQueryParameter("publicKey", "YOUR_PUBLIC_KEY");
	  		
	  		uriBuilder.appendQueryParameter("companyLocationId", companyLocationId.toString());
	  		
	  		// mapId is sent only when it is neither null nor 0; the null test runs first because
	  		// comparing with 0l unboxes mapId.
	  		if(mapId != null && mapId != 0l){
	  			uriBuilder.appendQueryParameter("mapId", mapId.toString());
	  		}
	  	    
	  		customerMapInitializationDataJson = internalExecuteNoKey(uriBuilder.toString());

	        if(customerMapInitializationDataJson != null && !customerMapInitializationDataJson.equals("")){
	            ObjectMapper mapper = new ObjectMapper();
	            
	            try {
	            	customerMapInitializationData =  mapper.readValue(customerMapInitializationDataJson, CustomerMapInitializationData.class);
	            } catch (IOException ioe) {
	                throw new ServerConnectionException(ioe);
	            }

	        }
	        
	        return customerMapInitializationData;
	    }
	
}
