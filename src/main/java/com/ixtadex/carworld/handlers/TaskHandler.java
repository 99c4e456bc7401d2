/*
 * Turns every server call of the app into a Volley string request. Each public method picks a node
 * and a body; get and send turn the node into a full URL; request queues the call, parses the
 * reply with Gson and maps failures to a message. Results arrive asynchronously through
 * ResponseHandler, with either onResponse or onError called for each request. A single static
 * RequestQueue is shared by all instances and is created lazily. Several calls add the stored
 * session token to the body, and authenticateUser saves a new token before reporting success.
 */
package com.ixtadex.carworld.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtadex.carworld.database.CustomerTableAdapter;
import com.ixtadex.carworld.datamodels.CarAccessoriesResponse;
import com.ixtadex.carworld.datamodels.CarBrandsResponse;
import com.ixtadex.carworld.datamodels.CarDealersResponse;
import com.ixtadex.carworld.datamodels.CarFrontDataResponse;
import com.ixtadex.carworld.datamodels.CarModelDetailsResponse;
import com.ixtadex.carworld.datamodels.CarModelsResponse;
import com.ixtadex.carworld.datamodels.CarServiceCentersResponse;
import com.ixtadex.carworld.datamodels.CarVariantDetailsResponse;
import com.ixtadex.carworld.datamodels.CarVariantsResponse;
import com.ixtadex.carworld.datamodels.CompareCarVariantsResponse;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.datamodels.DrivingSchoolsResponse;
import com.ixtadex.carworld.datamodels.FuelCityResponse;
import com.ixtadex.carworld.datamodels.FuelPricesResponse;
import com.ixtadex.carworld.datamodels.PublishAdResponse;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.carworld.datamodels.UsedVehicleListingsResponse;
import com.ixtadex.carworld.datamodels.VehicleValuationDataResponse;
import com.ixtadex.carworld.datamodels.reviews.CarRatingAndReviews;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/*
 * Server calls. URL = GlobalReferenceEngine.prependSiteUrl(node); headers from Utils.getRequestHeaders.
 * GET params are query params; POST sends a JSON body (Content-Type application/json). Every answer is
 * the envelope {statusCode, statusMessage, data|details} unless noted; non-2xx -> onError(statusMessage).
 * method                        HTTP node ? params / {body}                                            -> response class
 * fetchFrontData                GET  carFrontData                                                       -> CarFrontDataResponse
 * fetchFuelPrices               GET  fuelPrices/{cityId}                                                -> FuelPricesResponse
 * fetchFuelCities               GET  fuelCities                                                         -> FuelCityResponse
 * fetchCarBrands                GET  car_brands                                                         -> CarBrandsResponse
 * fetchCarModels                GET  car_models?brandId=&priceRange= (priceRange e.g. "1_5_Lakh", may be "") -> CarModelsResponse
 * fetchCarModelDetails          GET  car_model?modelId=                                                 -> CarModelDetailsResponse (details)
 * fetchCarVariants              GET  car_variants?modelId=                                              -> CarVariantsResponse
 * fetchCarVariantDetails        GET  car_variant?variantId=                                             -> CarVariantDetailsResponse (details)
 * fetchCarVariantsComparison    GET  compare_car_variants?variantId1=&variantId2=                       -> CompareCarVariantsResponse
 * fetchCarRatingAndReviews      POST car_rating_reviews {car_model_id, item_start_index, sessionToken}  -> envelope, data = CarRatingAndReviews
 * saveOrUpdateCarRatingReviews  POST add_car_rating_reviews {car_model_id, oRating, mileageRating, maintenanceCostRating, safetyRating,
 *                                    featureStylingRating, comfortRating, performanceRating, comment, actionType ADD|EDIT, reviewId, sessionToken}
 *                                                                                                       -> envelope, data = CarRatingAndReviews
 * fetchAccessories              GET  car_accessories?brandId=                                           -> CarAccessoriesResponse
 * fetchCarDealers               GET  car_dealers?brandId=&cityId=&offset=&count=                        -> CarDealersResponse
 * fetchCarServiceCenters        GET  car_service_centers?brandId=&cityId=&offset=&count=                -> CarServiceCentersResponse
 * fetchDrivingSchools           GET  drivingSchools?cityId=&offset=&count=                              -> DrivingSchoolsResponse
 * authenticateUser              POST authorize {provider GOOGLE|FACEBOOK, token}                        -> envelope, data = Customer
 * usedVehicleListings           POST used_vehicle_listings {location_id, vehicle_type, offset, count}   -> UsedVehicleListingsResponse
 * myListings                    POST used_vehicle_listings {vehicle_type, offset, count, sessionToken}  -> UsedVehicleListingsResponse
 * usedVehicleListingDetails     POST used_vehicle_listing_details {listing_id, vehicle_type}            -> PublishAdResponse
 * publishAd                     POST publish_listing {vehicle_type, brand_id, model_id, year, variant_id, km_driven, fuel_type, transmission,
 *                                    no_of_owner, ad_title, ad_description, price, location_id, vehicle_no, full_name, mobile_no,
 *                                    images:[base64 jpeg], sessionToken}                                -> PublishAdResponse (data.customer.sessionToken)
 * fetchResaleValueVehiclesData  GET  resale_value_vehicles_data?vehicle_type=CAR[&brandId=[&modelId=[&year=]]] -> ResaleValueVehicleDataResponse
 * fetchVehicleValuationData     POST resale_value_vehicles_data/calculateResaleValue {vehicle_type, brand_id, model_id, variant_id, year, km_driven}
 *                                                                                                       -> VehicleValuationDataResponse
 * JSON keys = getter minus get/is, lowerCamelCase (see datamodels); isBS6Compliant -> bs6Compliant, isDiscontinued -> discontinued,
 * isFeatured -> featured, gettRating -> tRating, Review id -> _id; Customer createdAt/updatedAt are int (seconds).
 * Map values are sent as the caller puts them (mostly strings; ids in reviews as int, ratings as float).
 */
public class TaskHandler {

    /**
     * Fallback text for onError when the server gives no usable statusMessage or the body cannot
     * be parsed.
     */
    private static final String GENERIC_ERROR = "Something went wrong. Please try again.";
    /**
     * Shared Gson instance used for every parse in request and statusMessage.
     */
    private static final Gson gson = new Gson();
    /**
     * Created lazily by queue(). It is static so that every TaskHandler instance, and other
     * callers of queue(), share one queue.
     */
    private static RequestQueue requestQueue;

    /**
     * request calls onResponse only with a non-null parsed result; every other outcome goes to
     * onError with a message.
     */
    public interface ResponseHandler<T> {
        void onResponse(T response);

        void onError(String message);
    }

    /**
     * Instances hold no fields of their own, so a fresh one per call costs nothing and shares the
     * static queue.
     */
    public static TaskHandler newInstance() {
        return new TaskHandler();
    }

    public void fetchFrontData(Context context, boolean showProgress, ResponseHandler<CarFrontDataResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_FRONT_DATA_NODE, showProgress, CarFrontDataResponse.class, handler);
    }

    /**
     * cityId is encoded and appended as a path segment, so a slash in it becomes %2F rather than a
     * new segment.
     */
    public void fetchFuelPrices(Context context, String cityId, boolean showProgress, ResponseHandler<FuelPricesResponse> handler) {
        get(context, GlobalReferenceEngine.FUEL_PRICES_NODE + Uri.encode(cityId), showProgress, FuelPricesResponse.class, handler);
    }

    public void fetchFuelCities(Context context, boolean showProgress, ResponseHandler<FuelCityResponse> handler) {
        get(context, GlobalReferenceEngine.FUEL_CITIES_NODE, showProgress, FuelCityResponse.class, handler);
    }

    public void fetchCarBrands(Context context, boolean showProgress, ResponseHandler<CarBrandsResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_BRANDS_NODE, showProgress, CarBrandsResponse.class, handler);
    }

    /**
     * The encoded brandId is appended straight after the node, which relies on CAR_MODELS_NODE
     * ending with its brandId key. For example, brandId "12" with priceRange "1_5_Lakh" appends
     * 12&priceRange=1_5_Lakh, and a null priceRange gives priceRange= with an empty value.
     */
    public void fetchCarModels(Context context, String brandId, String priceRange, boolean showProgress, ResponseHandler<CarModelsResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_MODELS_NODE + Uri.encode(brandId) + "&" + query("priceRange", priceRange),
                showProgress, CarModelsResponse.class, handler);
    }

    /**
     * Only the encoded id is appended, so the node must already end with its modelId key.
     */
    public void fetchCarModelDetails(Context context, String modelId, boolean showProgress, ResponseHandler<CarModelDetailsResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_MODEL_DETAILS_NODE + Uri.encode(modelId), showProgress, CarModelDetailsResponse.class, handler);
    }

    /**
     * Same pattern as fetchCarModelDetails: the node carries the key and the encoded id is
     * appended.
     */
    public void fetchCarVariants(Context context, String modelId, boolean showProgress, ResponseHandler<CarVariantsResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_VARIANTS_NODE + Uri.encode(modelId), showProgress, CarVariantsResponse.class, handler);
    }

    /**
     * Same pattern again, with the encoded variantId appended to a node that ends with its key.
     */
    public void fetchCarVariantDetails(Context context, String variantId, boolean showProgress, ResponseHandler<CarVariantDetailsResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_VARIANT_DETAILS_NODE + Uri.encode(variantId), showProgress, CarVariantDetailsResponse.class, handler);
    }

    /**
     * Both ids go through query, so a null id is sent as an empty value rather than the text null.
     */
    public void fetchCarVariantsComparison(Context context, String variantId1, String variantId2, boolean showProgress,
                                           ResponseHandler<CompareCarVariantsResponse> handler) {
        get(context, GlobalReferenceEngine.COMPARE_CAR_VARIANTS_NODE + "?" + query("variantId1", variantId1, "variantId2", variantId2),
                showProgress, CompareCarVariantsResponse.class, handler);
    }

    /**
     * Adds the session token, never shows a progress dialog and unwraps data into
     * CarRatingAndReviews.
     */
    public void fetchCarRatingAndReviews(Context context, Map<String, Object> params, ResponseHandler<CarRatingAndReviews> handler) {
        send(context, Request.Method.POST, GlobalReferenceEngine.CAR_RATING_REVIEWS_NODE, withSession(params), false,
                CarRatingAndReviews.class, true, handler);
    }

    /**
     * Handled the same way as fetchCarRatingAndReviews. The caller's map chooses ADD or EDIT
     * through actionType, and JSONObject writes each value by its Java type, so Float ratings go
     * out as JSON numbers.
     */
    public void saveOrUpdateCarRatingReviews(Context context, Map<String, Object> params, ResponseHandler<CarRatingAndReviews> handler) {
        send(context, Request.Method.POST, GlobalReferenceEngine.ADD_CAR_RATING_REVIEWS_NODE, withSession(params), false,
                CarRatingAndReviews.class, true, handler);
    }

    /**
     * The encoded brandId is appended to a node that is expected to end with its key.
     */
    public void fetchAccessories(Context context, String brandId, boolean showProgress, ResponseHandler<CarAccessoriesResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_ACCESSORIES_NODE + Uri.encode(brandId), showProgress, CarAccessoriesResponse.class, handler);
    }

    /**
     * brandId follows the node directly and the rest go through query. For example, brandId "3",
     * cityId "7", offset "0" and count "20" append 3&cityId=7&offset=0&count=20.
     */
    public void fetchCarDealers(Context context, String brandId, String cityId, String offset, String count, boolean showProgress,
                                ResponseHandler<CarDealersResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_DEALERS_NODE + Uri.encode(brandId) + "&" + query("cityId", cityId, "offset", offset, "count", count),
                showProgress, CarDealersResponse.class, handler);
    }

    /**
     * Builds the same URL shape as fetchCarDealers, on the service-centre node.
     */
    public void fetchCarServiceCenters(Context context, String brandId, String cityId, String offset, String count, boolean showProgress,
                                       ResponseHandler<CarServiceCentersResponse> handler) {
        get(context, GlobalReferenceEngine.CAR_SERVICE_CENTERS_NODE + Uri.encode(brandId) + "&" + query("cityId", cityId, "offset", offset, "count", count),
                showProgress, CarServiceCentersResponse.class, handler);
    }

    /**
     * This node has no key built in, so a ? starts the query.
     */
    public void fetchDrivingSchools(Context context, String cityId, String offset, String count, boolean showProgress,
                                    ResponseHandler<DrivingSchoolsResponse> handler) {
        get(context, GlobalReferenceEngine.DRIVING_SCHOOLS_NODE + "?" + query("cityId", cityId, "offset", offset, "count", count),
                showProgress, DrivingSchoolsResponse.class, handler);
    }

    /**
     * Posts the provider and token with a progress dialog and unwraps data into Customer. The
     * wrapping handler saves the result before the caller sees it: first the token in preferences,
     * then the in-memory customer, then the local table.
     */
    public void authenticateUser(final Context context, String provider, String token, final ResponseHandler<Customer> handler) {
        Map<String, Object> body = new HashMap<>();
        body.put("provider", provider);
        body.put("token", token);
        send(context, Request.Method.POST, GlobalReferenceEngine.AUTHORIZE_NODE, body, true, Customer.class, true,
                new ResponseHandler<Customer>() {
                    @Override
                    public void onResponse(Customer customer) {
                        // Stored first, so any request the caller starts from onResponse already
                        // carries the new token, because withSession reads it from preferences.
                        PreferencesHelper.setSessionToken(customer.getSessionToken());
                        Customer.updateCustomerInstance(customer);
                        // Saves the customer row in the local table. It uses the context passed to
                        // authenticateUser, which is why that parameter is final.
                        new CustomerTableAdapter(context).saveOrUpdateCustomerDetails(customer);
                        handler.onResponse(customer);
                    }

                    @Override
                    public void onError(String message) {
                        // Errors pass through unchanged, and nothing is saved when the call fails.
                        handler.onError(message);
                    }
                });
    }

    /**
     * Posts the caller's params as given, with no session token, and parses the whole body.
     */
    public void usedVehicleListings(Context context, Map<String, Object> params, boolean showProgress, ResponseHandler<UsedVehicleListingsResponse> handler) {
        send(context, Request.Method.POST, GlobalReferenceEngine.USED_VEHICLE_LISTINGS_NODE, params, showProgress,
                UsedVehicleListingsResponse.class, false, handler);
    }

    /**
     * Differs from usedVehicleListings only by the sessionToken that withSession adds to the body.
     */
    public void myListings(Context context, Map<String, Object> params, boolean showProgress, ResponseHandler<UsedVehicleListingsResponse> handler) {
        send(context, Request.Method.POST, GlobalReferenceEngine.USED_VEHICLE_LISTINGS_NODE, withSession(params), showProgress,
                UsedVehicleListingsResponse.class, false, handler);
    }

    /**
     * No session token is added, and the whole body is parsed into PublishAdResponse.
     */
    public void usedVehicleListingDetails(Context context, Map<String, Object> params, boolean showProgress, ResponseHandler<PublishAdResponse> handler) {
        send(context, Request.Method.POST, GlobalReferenceEngine.USED_VEHICLE_LISTING_DETAILS_NODE, params, showProgress,
                PublishAdResponse.class, false, handler);
    }

    /**
     * withSession copies the map, so the caller's map holding images and form fields is left
     * unmodified.
     */
    public void publishAd(Context context, Map<String, Object> params, boolean showProgress, ResponseHandler<PublishAdResponse> handler) {
        send(context, Request.Method.POST, GlobalReferenceEngine.PUBLISH_AD_NODE, withSession(params), showProgress,
                PublishAdResponse.class, false, handler);
    }

    // The caller hands the full URL (site URL and query already in it).
    public void fetchResaleValueVehiclesData(Context context, String url, boolean showProgress, ResponseHandler<ResaleValueVehicleDataResponse> handler) {
        // Skips send, so prependSiteUrl is not applied to a URL that is already complete.
        request(context, Request.Method.GET, url, null, showProgress, ResaleValueVehicleDataResponse.class, false, handler);
    }

    public void fetchVehicleValuationData(Context context, Map<String, Object> params, boolean showProgress, ResponseHandler<VehicleValuationDataResponse> handler) {
        // No session token is added; the caller's params are the entire body.
        send(context, Request.Method.POST, GlobalReferenceEngine.CALCULATE_RESALE_VALUE_NODE, params, showProgress,
                VehicleValuationDataResponse.class, false, handler);
    }

    /**
     * Builds key=value pairs joined by &, encoding only the values and using the keys as given.
     * Arguments are read in pairs and a trailing unpaired key is dropped, so query("a","1","b")
     * gives a=1. No arguments give an empty string.
     */
    private static String query(String... keysAndValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (sb.length() > 0)
                sb.append('&');
            // A null value becomes an empty value (key=) rather than the text null.
            sb.append(keysAndValues[i]).append('=').append(keysAndValues[i + 1] == null ? "" : Uri.encode(keysAndValues[i + 1]));
        }
        return sb.toString();
    }

    /**
     * Returns a new map with sessionToken set, so the caller's map is never changed. A null map
     * gives a body holding only the token, and an existing sessionToken key in params is
     * overwritten.
     */
    private static Map<String, Object> withSession(Map<String, Object> params) {
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        // The token is read at call time, so this body carries whatever preferences hold when the
        // request is built.
        map.put("sessionToken", PreferencesHelper.getSessionToken());
        return map;
    }

    /** The app's one request queue, also used by the search adapters' filters. */
    public static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * A GET sends no body and no unwrapping is done; the node string carries the whole query.
     */
    private <T> void get(Context context, String node, boolean showProgress, Class<T> type, ResponseHandler<T> handler) {
        send(context, Request.Method.GET, node, null, showProgress, type, false, handler);
    }

    private <T> void send(Context context, int method, String node, Map<String, Object> body, boolean showProgress,
                          Class<T> type, boolean unwrapData, ResponseHandler<T> handler) {
        // Only turns the node into a full URL; every other argument passes through unchanged.
        request(context, method, GlobalReferenceEngine.prependSiteUrl(node), body, showProgress, type, unwrapData, handler);
    }

    /**
     * unwrapData: the envelope's data is handed over (its statusCode must be 200), otherwise the
     * whole body is parsed into type.
     */
    private <T> void request(final Context context, int method, String url, Map<String, Object> body, boolean showProgress,
                             final Class<T> type, final boolean unwrapData, final ResponseHandler<T> handler) {
        // Shown before the request is queued and dismissed in both listeners. It is null when
        // showProgress is false or the context cannot host a dialog, and dismiss accepts null.
        final ProgressDialog dialog = showProgress ? showProgressDialog(context) : null;
        // Serialised once, up front. A null map gives null bytes, which Volley treats as having no
        // body, as with GETs.
        final byte[] bodyBytes = body == null ? null : new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8);
        // Headers are captured now, on the caller's thread, and getHeaders returns this same map.
        final Map<String, String> headers = Utils.getRequestHeaders(context);

        // An anonymous StringRequest subclass, so that the decoding, headers, content type and
        // body can all be set here.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever the outcome.
                dismiss(dialog);
                T result;
                // Default error text. Only a non-null statusMessage from an envelope that is not
                // 200 replaces it.
                String message = GENERIC_ERROR;
                try {
                    // For example, {"statusCode":200,"data":{...}} parses data into type, while
                    // {"statusCode":401,"statusMessage":"Expired"} gives null and
                    // onError("Expired"). A 200 envelope without data, or with null data, ends in
                    // onError with the generic text.
                    if (unwrapData) {
                        JsonObject root = gson.fromJson(response, JsonObject.class);
                        JsonElement data = root == null ? null : root.get("data");
                        // A statusCode that is not a number makes getAsInt throw, and the catch
                        // turns that into the generic error.
                        boolean ok = root != null && root.has("statusCode") && root.get("statusCode").getAsInt() == 200;
                        String statusMessage = statusMessage(root);
                        if (!ok && statusMessage != null)
                            message = statusMessage;
                        result = ok && data != null ? gson.fromJson(data, type) : null;
                    } else {
                        // Without unwrapping there is no statusCode check here, so a 2xx reply
                        // whose envelope reports another code still reaches onResponse.
                        result = gson.fromJson(response, type);
                    }
                } catch (Exception e) {
                    // Any parse failure, including malformed JSON, ends in the generic error
                    // instead of escaping the listener.
                    result = null;
                }
                // Gson returns null for an empty body, so an empty 2xx reply also ends in onError.
                if (result == null)
                    handler.onError(message);
                else
                    handler.onResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on non-2xx status codes, timeouts and connection failures; only the
                // first of these carries a networkResponse to read.
                dismiss(dialog);
                String message = null;
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        // Tries to read statusMessage from the error body. A body that is not
                        // JSON, such as an HTML error page, is ignored.
                        message = statusMessage(gson.fromJson(new String(networkResponse.data, StandardCharsets.UTF_8), JsonObject.class));
                    } catch (Exception ignored) {
                    }
                }
                // An empty or missing server message falls back to GENERIC_ERROR, so this path
                // never passes an empty message.
                handler.onError(Utils.isNullOrEmpty(message) ? GENERIC_ERROR : message);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Always decodes as UTF-8. Plain StringRequest would use the charset in the
                // Content-Type header and default to ISO-8859-1 when none is given.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                // Returns the map captured before the request was queued.
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declared for every method, including GET, where getBody is null.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // Returns the same array each time it is called; it is null for GETs.
                return bodyBytes;
            }
        };
        // Skips Volley's response cache, so every call reaches the server.
        request.setShouldCache(false);
        // 30-second timeout, zero retries and a backoff multiplier of 1, so Volley never sends a
        // POST such as publishAd twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // Added to the shared queue; the listeners run later, on Volley's delivery thread.
        queue(context).add(request);
    }

    /**
     * Returns null when root is null, lacks the key or holds JSON null. getAsString throws on an
     * object or array value, and both callers catch that.
     */
    private static String statusMessage(JsonObject root) {
        if (root == null || !root.has("statusMessage") || root.get("statusMessage").isJsonNull())
            return null;
        return root.get("statusMessage").getAsString();
    }

    private static ProgressDialog showProgressDialog(Context context) {
        // A dialog needs a live Activity window, so an application context, a non-Activity context
        // or a finishing Activity gets no dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
            return null;
        // show can throw if the window is already gone, for example
        // WindowManager.BadTokenException; the request then goes ahead without a dialog.
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            // Not cancelable, so the back key cannot close it; only the listeners dismiss it.
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    private static void dismiss(ProgressDialog dialog) {
        // Guards against a null dialog and against the window having gone while the request was
        // running.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
