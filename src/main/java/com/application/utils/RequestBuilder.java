/*
 * Builds the JSON request bodies that the app sends to its server, with one static factory method
 * per kind of call. Most methods read the signed-in user's mobile number and access token from
 * ApplicationLoader.getSession() at call time, so they need a current session. They then add a
 * category string and the fields for that call. Device details come from AppUtils, one method
 * reads local tables through the content resolver, and two turn an image file into an encoded
 * string. Every builder catches any exception, logs it under TAG and still returns the object with
 * whatever keys were put before the failure. Passing null to JSONObject.put removes that key, so
 * null arguments leave keys out.
 */
package com.application.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.application.beans.MobcastFeedbackSubmit;
import com.application.beans.PostComment;
import com.application.beans.TrainingQuizSubmit;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.InviteActivity;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class holds no state besides TAG; each call reads session and
 * device values fresh, so two calls can differ if the session changed between them.
 */
public class RequestBuilder
{
	/**
	 * Log tag passed to Logger.error in every catch block below; it is the class's simple name.
	 */
	private static final String TAG = RequestBuilder.class.getSimpleName();

	/**
	 * Logout body with no arguments: session credentials, the fixed category logOut, the string
	 * android under both deviceType and device, and the session login type.
	 */
	public static JSONObject buildLogOutRequest()
	{
		JSONObject request = new JSONObject();

		try
		{
			request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
			request.put("emailAddress", ApplicationLoader.getSession().getMobileNumber());
			request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
			request.put("category", "logOut");
			request.put("deviceType", "android");
			request.put("device", "android");
			request.put("loginType", ApplicationLoader.getSession().getLoginType());
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}

		return request;
	}

	/**
	 * Birthday request: the fixed category birthday plus session credentials. lastBirthdayId is
	 * passed through as given, so a null leaves that key out.
	 */
	public static JSONObject buildBirthdayRequest(String lastBirthdayId)
	{
		JSONObject request = new JSONObject();

		try
		{
			request.put("category", "birthday");
			request.put("lastBirthdayId", lastBirthdayId);
			request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
			request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}

		return request;
	}

	/**
	 * Unlike most builders, takes the mobile number from the caller rather than the session and
	 * sends no accessToken. It sends only that number, the caller's category and the session login
	 * type.
	 */
	public static JSONObject buildCategoryRequest(String mobileNumber, String category)
	{
		JSONObject request = new JSONObject();

		try
		{
			request.put("mobileNumber", mobileNumber);
			request.put("category", category);
			request.put("loginType", ApplicationLoader.getSession().getLoginType());
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}

		return request;
	}

	/**
	 * Support query body: session credentials, the caller's category, subCategory and description,
	 * and company set to the app_name string resource, resolved through the application context at
	 * call time.
	 */
	public static JSONObject buildQueryRequest(String category, String subCategory, String description)
	{
		JSONObject request = new JSONObject();

		try
		{
			request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
			request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
			request.put("category", category);
			request.put("subCategory", subCategory);
			request.put("description", description);
			request.put("company", ApplicationLoader.getAppContext().getResources().getString(R.string.app_name));
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}

		return request;
	}

    /**
     * Registration body: mobile number, email, login type and country code come from the caller.
     * Device maker, name, OS, app version, id and size are read from AppUtils on each call, and
     * regId is the session's stored registration id. No accessToken is sent.
     */
    public static JSONObject buildRegistrationRequest(String mobileNumber, String emailAddress, String countryCode, String loginType)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", mobileNumber);
	        request.put("emailAddress", emailAddress);
	        request.put("loginType", loginType);
	        request.put("deviceMfg", AppUtils.getDeviceManufacturer());
            request.put("deviceName", AppUtils.getDeviceName());
            request.put("regId", ApplicationLoader.getSession().getRegistrationId());
            request.put("deviceOs", AppUtils.getDeviceOs());
            request.put("appVersion", AppUtils.getAppVersion());
            request.put("deviceId", AppUtils.getDeviceId());
            // deviceIsTablet goes out as a JSON boolean that is always false; it is not detected
            // from the device.
            request.put("deviceIsTablet", false);
            request.put("deviceSize", AppUtils.getDeviceSize());
            request.put("deviceType", "android");
	        request.put("countryCode", countryCode);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * The login check that asks the server for an OTP. It sends the same keys as
     * buildRegistrationRequest: the typed mobile number or email, the country code and login type
     * from the caller, and the device details read at call time. No accessToken is sent.
     */
    public static JSONObject buildSyncRequest(String category, String lastMobcastId, String lastTrainingId, String lastEventId, String lastAwardId)
    {
        // Sync body: session credentials and the four last-seen ids for mobcasts, trainings,
        // events and awards, each passed through as a string. The category key is always the
        // literal sync and deviceType is android.
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "sync");
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("lastMobcastId", lastMobcastId);
            request.put("lastTrainingId", lastTrainingId);
            request.put("lastEventId", lastEventId);
            request.put("lastAwardId", lastAwardId);
            request.put("deviceType", "android");
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Search body with the caller's category, id, searchTerm, by and filter, plus session
     * credentials. limit is stored as a JSON number and sortByAsc as a JSON boolean, while the
     * other fields stay strings.
     */
    public static JSONObject buildSearchRequest(String category, String id, String searchTerm, String by, String filter, int limit, boolean sortByAsc)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("id", id);
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
            request.put("searchTerm", searchTerm);
            request.put("by", by);
            request.put("filter", filter);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Share statistics body: send, received and total are strings from the caller, and uniqueId
     * and id identify the item. appVersion and deviceType android are added alongside them.
     */
    public static JSONObject buildShareStatsRequest(String category, String send, String received, String total, String uniqueId, String id)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("uniqueId", uniqueId);
            request.put("id", id);
	        request.put("appVersion", AppUtils.getAppVersion());
	        request.put("deviceType", "android");
            request.put("category", category);
            request.put("send", send);
            request.put("received", received);
            request.put("total", total);
            // lastBoot is the session's last app-open time, formatted by AppUtils.formatTimestamp
            // at the moment the request is built.
            request.put("lastBoot", AppUtils.formatTimestamp(ApplicationLoader.getSession().getLastAppOpenTime()));
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

	/**
	 * Monthly report body: the caller's email, team, designation, winback, month, quarter and year
	 * as given, with the mobile number and token from the session. No category key is set.
	 */
	public static JSONObject buildMonthlyReportRequest(String team, String emailAddress, String designation, String winback, String month, String quarter, String year)
	{
		JSONObject request = new JSONObject();

		try
		{
			request.put("emailAddress", emailAddress);
			request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
			request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
			request.put("month", month);
			request.put("team", team);
			request.put("winback", winback);
			request.put("designation", designation);
			request.put("quarter", quarter);
			request.put("year", year);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}

		return request;
	}

    /**
     * Offline counters grouped into one nested object per content kind. The top level carries
     * category offlineReport, session credentials and deviceType. Each nested object holds string
     * counters, for example mobcast {read, like, open, play, share} and birthday {wish}.
     */
    public static JSONObject buildOfflineReportRequest
            (
                    String mobcastRead, String mobcastLike, String mobcastOpen, String mobcastPlay, String mobcastShare,
                    String trainingRead, String trainingLike, String trainingOpen, String trainingPlay, String trainingShare,
                    String eventRead, String eventLike, String eventJoin, String eventDecline,
                    String awardRead, String awardCongratulate,
                    String birthdayWish
            )
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "offlineReport");
            request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("deviceType", "android");

            JSONObject mobcast = new JSONObject();
            mobcast.put("read", mobcastRead);
            mobcast.put("like", mobcastLike);
            mobcast.put("open", mobcastOpen);
            mobcast.put("play", mobcastPlay);
            mobcast.put("share", mobcastShare);
            request.put("mobcast", mobcast);

            JSONObject training = new JSONObject();
            training.put("read", trainingRead);
            training.put("like", trainingLike);
            training.put("open", trainingOpen);
            training.put("play", trainingPlay);
            training.put("share", trainingShare);
            request.put("training", training);

            // Events carry join and decline in place of the open, play and share counters used for
            // mobcasts and trainings.
            JSONObject event = new JSONObject();
            event.put("read", eventRead);
            event.put("like", eventLike);
            event.put("join", eventJoin);
            event.put("decline", eventDecline);
            request.put("event", event);

            // Awards carry only read and congratulate, and the birthday object below holds only
            // wish.
            JSONObject award = new JSONObject();
            award.put("read", awardRead);
            award.put("congratulate", awardCongratulate);
            request.put("award", award);

            JSONObject birthday = new JSONObject();
            birthday.put("wish", birthdayWish);
            request.put("birthday", birthday);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Competition tracker submission. The top level holds category competitionTracker, session
     * credentials, the tracker value and keyAccount, city, brand and brandCompetition. The other
     * arguments are grouped by prefix into nested objects. priceDiscount and freeGoods use the
     * same five keys (sku, skuUnit, vial, vialUnit, moq); prescription has sku, skuUnit, incDec
     * and speciality; product has participants and decision; activity has typeActivity, company
     * and description.
     */
    public static JSONObject buildCompetitionTrackerRequest
            (
                    String keyAccount, String city, String brand, String brandCompetition,
                    String priceDiscountSku, String priceDiscountSkuUnit, String priceDiscountVial, String priceDiscountVialUnit, String priceDiscountMoq,
                    String freeGoodsSku, String freeGoodsSkuUnit, String freeGoodsVial, String freeGoodsVialUnit, String freeGoodsMoq,
                    String prescriptionSku, String prescriptionSkuUnit, String prescriptionIncDec, String prescriptionSpeciality,
                    String productParticipants, String productDecision,
                    String typeActivity, String activityCompany, String activityDescription
            )
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("category", "competitionTracker");
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            // tracker comes from the session rather than the caller, the same source used by
            // buildTrackerRequest and buildTrackerInputRequest.
            request.put("tracker", ApplicationLoader.getSession().getTracker());

	        request.put("keyAccount", keyAccount);
	        request.put("city", city);
	        request.put("brand", brand);
	        request.put("brandCompetition", brandCompetition);

            JSONObject priceDiscount = new JSONObject();
            priceDiscount.put("sku", priceDiscountSku);
            priceDiscount.put("skuUnit", priceDiscountSkuUnit);
            priceDiscount.put("vial", priceDiscountVial);
            priceDiscount.put("vialUnit", priceDiscountVialUnit);
            priceDiscount.put("moq", priceDiscountMoq);
            request.put("priceDiscount", priceDiscount);

            // Same key set as priceDiscount above, filled from the freeGoods arguments.
            JSONObject freeGoods = new JSONObject();
            freeGoods.put("sku", freeGoodsSku);
            freeGoods.put("skuUnit", freeGoodsSkuUnit);
            freeGoods.put("vial", freeGoodsVial);
            freeGoods.put("vialUnit", freeGoodsVialUnit);
            freeGoods.put("moq", freeGoodsMoq);
            request.put("freeGoods", freeGoods);

            JSONObject prescription = new JSONObject();
            prescription.put("sku", prescriptionSku);
            prescription.put("skuUnit", prescriptionSkuUnit);
            prescription.put("incDec", prescriptionIncDec);
            prescription.put("speciality", prescriptionSpeciality);
            request.put("prescription", prescription);

            JSONObject product = new JSONObject();
            product.put("participants", productParticipants);
            product.put("decision", productDecision);
            request.put("product", product);

            JSONObject activity = new JSONObject();
            activity.put("typeActivity", typeActivity);
            activity.put("company", activityCompany);
            activity.put("description", activityDescription);
            request.put("activity", activity);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Profile update body: a nested user object holding the caller's fields and the removedProfile
     * flag as a JSON boolean. accessToken sits at the top level, and there is no top-level
     * mobileNumber or category.
     */
    public static JSONObject buildUserProfileRequest(String name, String mobileNumber, String employeeId, String profileImagePath, String favouriteQuestion, String favouriteAnswer, String birthDate, boolean removedProfile)
    {
        JSONObject request = new JSONObject();

        try
        {
            JSONObject user = new JSONObject();
            user.put("name", name);
	        user.put("mobileNumber", mobileNumber);
	        user.put("emailAddress", ApplicationLoader.getSession().getMobileNumber());
	        user.put("employeeId", employeeId);
            user.put("favouriteQuestion", favouriteQuestion);
            user.put("favouriteAnswer", favouriteAnswer);
            user.put("birthDate", birthDate);
            user.put("removedProfile", removedProfile);

            // The image step has its own try, so a failure here loses only profileImage. A null
            // profileImagePath makes new File throw NullPointerException, and any exception from
            // AppUtils.encodeImage is caught the same way; the error is logged and the user object
            // is still attached below.
            try
            {
                File imageFile = new File(profileImagePath);
                String path = imageFile.getAbsolutePath();
                String encodeImage = AppUtils.encodeImage(path);
                user.put("profileImage", encodeImage);
            }
            catch(Exception e)
            {
                Logger.error(TAG, e.toString());
            }

            // Reached whether or not the image step succeeded. Only an exception from the outer
            // puts skips attaching user and the token.
            request.put("user", user);
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Testimonial body shaped like the profile request. category testimonial and a fixed
     * clientName literal sit inside the nested user object, not at the top level, and accessToken
     * sits at the top level.
     */
    public static JSONObject buildTestimonialRequest(String name, String company, String note, String profileImagePath, boolean removedProfile)
    {
        JSONObject request = new JSONObject();

        try
        {
            JSONObject user = new JSONObject();
            user.put("name", name);
            user.put("company", company);
            user.put("category", "testimonial");
            user.put("note", note);
            user.put("removedProfile", removedProfile);
            user.put("clientName", "exampleclient");

            // Same isolated image step as in buildUserProfileRequest: any exception while building
            // the File or encoding drops only profileImage.
            try
            {
                File imageFile = new File(profileImagePath);
                String path = imageFile.getAbsolutePath();
                String encodeImage = AppUtils.encodeImage(path);
                user.put("profileImage", encodeImage);
            }
            catch(Exception e)
            {
                Logger.error(TAG, e.toString());
            }

            request.put("user", user);
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Builds a post snapshot from the caller's values only, with no session fields: id, the three
     * counts as strings, the read and liked flags as booleans, and a short postCommentInfo array.
     */
    public static JSONObject buildPostRequest(String postId, String postViewCount, String postLikeCount, String postCommentCount, boolean postIsRead, boolean postIsLiked, ArrayList<PostComment> postComment)
    {
        JSONObject postObject = new JSONObject();

        try
        {
            postObject.put("postId", postId);
            postObject.put("postIsRead", postIsRead);
            postObject.put("postIsLiked", postIsLiked);
            postObject.put("postLikeCount", postLikeCount);
            postObject.put("postViewCount", postViewCount);
            postObject.put("postCommentCount", postCommentCount);

            JSONArray postCommentJsonArray = new JSONArray();

            // A null or empty list leaves postCommentInfo as an empty array, which is still put
            // below.
            if(postComment != null && postComment.size() > 0)
            {
                int count = postComment.size();

                // Caps the array at two entries. With size 5, count is 2 and the loop visits index
                // 4 then 3; with size 1, count is 1 and it visits only index 0.
                if(count > 2)
                {
                    count = 2;
                }

                // Adds at most the two latest comments, newest first
                for(int index = postComment.size() - 1; index >= postComment.size() - count; index--)
                {
                    JSONObject postCommentJsonObject = new JSONObject();
                    postCommentJsonObject.put("postCommentId", postComment.get(index).getId());
                    postCommentJsonObject.put("postCommentText", postComment.get(index).getText());
                    postCommentJsonObject.put("postCommentUser", postComment.get(index).getUserName());
                    postCommentJsonObject.put("postCommentUserDp", postComment.get(index).getUserDp());

                    postCommentJsonArray.put(postCommentJsonObject);
                }
            }

            postObject.put("postCommentInfo", postCommentJsonArray);
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }

        return postObject;
    }

    /**
     * Feedback answers for one mobcast. The top-level mobcastFeedbackId comes from the first entry
     * only, while each array item repeats its own id. An empty list makes get(0) throw; the
     * exception is caught and the returned object then holds only the session fields, category and
     * subcategory.
     */
    public static JSONObject buildMobcastFeedbackRequest(ArrayList<MobcastFeedbackSubmit> mobcastFeedbackSubmitsArrayList)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", "mobcast");
            request.put("subcategory", "feedback");

            request.put("mobcastFeedbackId", mobcastFeedbackSubmitsArrayList.get(0).getFeedbackId());

            JSONArray mobcastFeedbackInfoJsonArray = new JSONArray();

            // One array item per answer in list order, with feedback id, question id, question
            // type and answer taken from the bean getters.
            for(int index = 0; index < mobcastFeedbackSubmitsArrayList.size(); index++)
            {
                JSONObject mobcastFeedbackInfoJsonObject = new JSONObject();
                mobcastFeedbackInfoJsonObject.put("mobcastFeedbackId", mobcastFeedbackSubmitsArrayList.get(index).getFeedbackId());
                mobcastFeedbackInfoJsonObject.put("mobcastFeedbackQueId", mobcastFeedbackSubmitsArrayList.get(index).getQuestionId());
                mobcastFeedbackInfoJsonObject.put("mobcastFeedbackQueType", mobcastFeedbackSubmitsArrayList.get(index).getType());
                mobcastFeedbackInfoJsonObject.put("mobcastFeedbackAnswer", mobcastFeedbackSubmitsArrayList.get(index).getAnswer());

                mobcastFeedbackInfoJsonArray.put(mobcastFeedbackInfoJsonObject);
            }

            request.put("mobcastFeedbackInfo", mobcastFeedbackInfoJsonArray);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Quiz submission: score and timeTaken pass through as strings, and the top-level
     * trainingQuizId comes from element 0. An empty list throws at get(0) before score and time
     * are set, so the returned object holds only session fields, category training and subcategory
     * quiz.
     */
    public static JSONObject buildTrainingQuizRequest(ArrayList<TrainingQuizSubmit> trainingQuizSubmitsArrayList, String score, String timeTaken)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", "training");
            request.put("subcategory", "quiz");

            request.put("trainingQuizId", trainingQuizSubmitsArrayList.get(0).getQuizId());
            request.put("trainingQuizScore", score);
            request.put("trainingQuizTimeTaken", timeTaken);

            // Holds the quiz answers, one item per list element in list order, and is sent under
            // trainingQuizInfo.
            JSONArray mobcastFeedbackInfoJsonArray = new JSONArray();

            for(int index = 0; index < trainingQuizSubmitsArrayList.size(); index++)
            {
                JSONObject mobcastFeedbackInfoJsonObject = new JSONObject();
                mobcastFeedbackInfoJsonObject.put("trainingQuizId", trainingQuizSubmitsArrayList.get(index).getQuizId());
                mobcastFeedbackInfoJsonObject.put("trainingQuizQueId", trainingQuizSubmitsArrayList.get(index).getQuestionId());
                mobcastFeedbackInfoJsonObject.put("trainingQuizQueType", trainingQuizSubmitsArrayList.get(index).getQuizType());
                mobcastFeedbackInfoJsonObject.put("trainingQuizAnswer", trainingQuizSubmitsArrayList.get(index).getAnswer());

                mobcastFeedbackInfoJsonArray.put(mobcastFeedbackInfoJsonObject);
            }

            request.put("trainingQuizInfo", mobcastFeedbackInfoJsonArray);
        }
        catch(Exception ex)
        {
            Logger.error(TAG, ex.toString());
        }

        return request;
    }

    /**
     * Mobcast page request. The list builders for mobcasts, events, posts, awards, recruitment and
     * notifications share one shape: a fixed category, a last-id key named after the content kind,
     * session credentials, sortByAsc as a JSON boolean and limit as a JSON number.
     */
    public static JSONObject buildMobcastListRequest(boolean sortByAsc, int limit, String lastMobcastId)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "mobcast");
            request.put("lastMobcastId", lastMobcastId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Like the list builders, but category and actionType are chosen by the caller. The item id is
     * sent under the key _id, with an underscore, rather than id.
     */
    public static JSONObject buildActionListRequest(boolean sortByAsc, int limit, String lastActionId, String category, String id, String actionType)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
            request.put("actionType", actionType);
            request.put("lastActionId", lastActionId);
            request.put("_id", id);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * App info body: session credentials, current app version, android under both deviceType and
     * device, and the stored registration id. It puts the same keys as buildDeviceRequest plus
     * emailAddress.
     */
    public static JSONObject buildAppInfoRequest()
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
	        request.put("emailAddress", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("appVersion", AppUtils.getAppVersion());
            request.put("deviceType", "android");
            request.put("device", "android");
            request.put("regId", ApplicationLoader.getSession().getRegistrationId());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Sends every locally stored id of one content kind as a single comma-joined string. category
     * is matched, ignoring case, against mobcast, training, event, award and post, and each match
     * selects its own table and id column. Any other value leaves cursor null, so only category
     * and the session fields are sent. A null category throws at the first equalsIgnoreCase and is
     * logged, leaving those same three keys.
     */
    public static JSONObject buildIdListRequest(String category)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());

            Cursor cursor = null;
            // Stays -1 until a branch picks the column. It is read only when cursor is non-null,
            // which happens only in a branch that also sets it.
            int index = -1;

            if(category.equalsIgnoreCase("mobcast"))
            {
                // The projection asks for _id and the content's own id column, but only the latter
                // is read below, ordered ascending by that column.
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI,
                        new String[]{"_id", "_mobcast_id"},
                        null, null, "_mobcast_id ASC");
                index = cursor.getColumnIndex("_mobcast_id");
            }
            else if(category.equalsIgnoreCase("training"))
            {
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().query(ApplicationContract.Training2.CONTENT_URI,
                        new String[]{"_id", "_training_id"},
                        null, null, "_training_id ASC");
                index = cursor.getColumnIndex("_training_id");
            }
            else if(category.equalsIgnoreCase("event"))
            {
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().query(ApplicationContract.Event2.CONTENT_URI,
                        new String[]{"_id", "_event_id"},
                        null, null, "_event_id ASC");
                index = cursor.getColumnIndex("_event_id");
            }
            else if(category.equalsIgnoreCase("award"))
            {
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().query(ApplicationContract.Award2.CONTENT_URI,
                        new String[]{"_id", "_award_id"},
                        null, null, "_award_id ASC");
                index = cursor.getColumnIndex("_award_id");
            }
            else if(category.equalsIgnoreCase("post"))
            {
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().query(ApplicationContract.Post2.CONTENT_URI,
                        new String[]{"_id", "_post_id"},
                        null, null, "_post_id ASC");
                index = cursor.getColumnIndex("_post_id");
            }

            // With no rows the id key is left out entirely rather than sent empty.
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                ArrayList<String> idList = new ArrayList<>();

                // A do-while after moveToFirst visits each row once; the count check above ensures
                // a first row exists.
                do
                {
                    idList.add(cursor.getString(index));
                }while(cursor.moveToNext());

                // StringUtils.join puts commas between the collected values, so rows holding 3, 7
                // and 12 give the single string 3,7,12.
                request.put("id", org.apache.commons.lang3.StringUtils.join(idList.toArray(), ","));
            }

            // Releases the cursor once its rows have been copied into the list.
            if(cursor != null)
                cursor.close();
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Same keys as buildSimpleFeedbackRequest plus the session login type.
     */
    public static JSONObject buildCompanyFeedbackRequest(String category, String description)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", category);
            request.put("loginType", ApplicationLoader.getSession().getLoginType());
            request.put("description", description);
            request.put("company", ApplicationLoader.getAppContext().getResources().getString(R.string.app_name));
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Single action on one item: the caller's category and actionType, the item id under _id as in
     * buildActionListRequest, and session credentials.
     */
    public static JSONObject buildActionRequest(String category, String id, String actionType)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
            request.put("actionType", actionType);
            request.put("_id", id);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Duration report: id, category, action and duration are strings passed through unchanged,
     * with no unit conversion here.
     */
    public static JSONObject buildDurationRequest(String id, String category, String action, String duration)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("id", id);
            request.put("category", category);
            request.put("action", action);
            request.put("duration", duration);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Earnings query with the fixed category My Earnings. employeeId goes through
     * TextUtils.isEmpty, so null or empty becomes an empty string and the key is always present.
     * emailAddress, designation, year and quarter are sent as given, so a null among them drops
     * its key.
     */
    public static JSONObject buildEarningsRequest(String emailAddress, String employeeId, String designation, String year, String quarter)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("emailAddress", emailAddress);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", "My Earnings");
            request.put("year", year);
            request.put("quarter", quarter);
            request.put("employeeId", TextUtils.isEmpty(employeeId)?"":employeeId);
            request.put("designation", designation);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Quarterly report body with the caller's category, email, employee id, year, quarter and
     * month. Here a null employeeId drops the key instead of becoming an empty string.
     */
    public static JSONObject buildQuarterlyReportRequest(String month, String quarter, String year, String employeeId, String category, String emailAddress)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
	        request.put("emailAddress", emailAddress);
            request.put("category", category);
            request.put("employeeId", employeeId);
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("year", year);
            request.put("quarter", quarter);
            request.put("month", month);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Invite body listing the chosen contacts in contactInfo, one object per contact in list
     * order. Each object always carries name, phoneNumber and emailAddress.
     */
    public static JSONObject buildInviteRequest(ArrayList<InviteActivity.Contact> list)
    {
        JSONObject inviteObject = new JSONObject();

        try
        {
	        inviteObject.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            inviteObject.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            inviteObject.put("category", "invite");

            JSONArray contactInfoJsonArray = new JSONArray();

            for(int index = 0; index < list.size(); index++)
            {
                JSONObject jsonObject = new JSONObject();
                // First and last name are joined with no separator, so Ann and Lee give AnnLee.
                // When both are null or empty the name becomes a single space, so the field is
                // never empty.
                String name="";
                name += TextUtils.isEmpty(list.get(index).firstName)?"":list.get(index).firstName;
                name += TextUtils.isEmpty(list.get(index).lastName)?"":list.get(index).lastName;
                name  = TextUtils.isEmpty(name)?" ": name;
                jsonObject.put("name", name);

                // All of a contact's numbers are joined with commas, so 111 and 222 give 111,222.
                // A contact with no numbers gets a single space.
                String phoneNumber = "";
                if(list.get(index).phoneNumbers.size()>0)
                    phoneNumber = org.apache.commons.lang3.StringUtils.join(list.get(index).phoneNumbers,",");
                phoneNumber     = TextUtils.isEmpty(phoneNumber)?" ": phoneNumber;
                jsonObject.put("phoneNumber", phoneNumber);

                // A null or empty email likewise becomes a single space.
                String emailAddress     = TextUtils.isEmpty(list.get(index).email)?" ": list.get(index).email;
                jsonObject.put("emailAddress", emailAddress);

                contactInfoJsonArray.put(jsonObject);
            }

            inviteObject.put("contactInfo", contactInfoJsonArray);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return inviteObject;
    }

    /**
     * Event page request of the shared list shape, keyed by lastEventId.
     */
    public static JSONObject buildEventListRequest(boolean sortByAsc, int limit, String lastEventId)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "event");
            request.put("lastEventId", lastEventId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Device update body: session credentials, app version, android as both deviceType and device,
     * and the registration id stored in the session at call time.
     */
    public static JSONObject buildDeviceRequest()
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("appVersion", AppUtils.getAppVersion());
            request.put("deviceType", "android");
            request.put("device", "android");
            request.put("regId", ApplicationLoader.getSession().getRegistrationId());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Builds a local error result rather than a server call: errorMessage as given and success
     * false, with no session data. A null errorMessage leaves only success.
     */
    public static JSONObject buildErrorRequest(String errorMessage)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("errorMessage", errorMessage);
            request.put("success", false);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Free-text feedback: session credentials, the caller's category and description, and company
     * set to the app_name string resource.
     */
    public static JSONObject buildSimpleFeedbackRequest(String category, String description)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", category);
            request.put("description", description);
            request.put("company", ApplicationLoader.getAppContext().getResources().getString(R.string.app_name));
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Identifies one item by id, category and uniqueId, together with session credentials.
     */
    public static JSONObject buildIdUniqueRequest(String id, String category, String uniqueId)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("id", id);
            request.put("category", category);
            request.put("uniqueId", uniqueId);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Same keys as buildIdUniqueRequest plus an action string.
     */
    public static JSONObject buildActionUniqueRequest(String id, String category, String uniqueId, String action)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("id", id);
            request.put("category", category);
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("uniqueId", uniqueId);
            request.put("action", action);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Monthly earnings body: emailAddress and employeeId become an empty string when null or
     * empty, so both keys are always sent. year, quarter and month pass through unchanged, and no
     * category is set.
     */
    public static JSONObject buildMonthlyEarningsRequest(String emailAddress, String employeeId, String year, String quarter, String month)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("emailAddress", TextUtils.isEmpty(emailAddress)?"":emailAddress);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("employeeId", TextUtils.isEmpty(employeeId)?"":employeeId);
            request.put("year", year);
            request.put("quarter", quarter);
            request.put("month", month);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Post page request of the shared list shape, with the category literal mobcast and the key
     * lastPostId.
     */
    public static JSONObject buildPostListRequest(boolean sortByAsc, int limit, String lastPostId)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "mobcast");
            request.put("lastPostId", lastPostId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Incentive calculator request: only session credentials and the fixed category
     * incentiveCalculator.
     */
    public static JSONObject buildIncentiveRequest()
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", "incentiveCalculator");
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Item lookup by category and id with session credentials. buildCategoryIdLookupRequest and
     * buildIdRequest put the same four keys.
     */
    public static JSONObject buildCategoryIdRequest(String category, String id)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
            request.put("id", id);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Message body: the caller's message text, the item id and its category, plus session
     * credentials.
     */
    public static JSONObject buildMessageRequest(String message, String id, String category)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", category);
            request.put("message", message);
            request.put("id", id);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Recruitment referral: the referred person's name, email and phone each become a single space
     * when null or empty, so all three keys are always present alongside id and category
     * recruitment.
     */
    public static JSONObject buildRecruitmentRequest(String id, String referenceName, String referencePhoneNumber, String referenceEmailAddress)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "recruitment");
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("id", id);
            request.put("referenceName", TextUtils.isEmpty(referenceName)?" ": referenceName);
            request.put("referenceEmailAddress", TextUtils.isEmpty(referenceEmailAddress)?" ": referenceEmailAddress);
            request.put("referencePhoneNumber", TextUtils.isEmpty(referencePhoneNumber)?" ": referencePhoneNumber);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Award page request of the shared list shape, keyed by lastAwardId.
     */
    public static JSONObject buildAwardListRequest(boolean sortByAsc, int limit, String lastAwardId)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "award");
            request.put("lastAwardId", lastAwardId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Whole-year request: year comes from AppUtils.getCurrentYear at call time, and quarter and
     * month are the fixed string 0.
     */
    public static JSONObject buildYearlyRequest()
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
	        request.put("emailAddress", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("year", AppUtils.getCurrentYear());
            request.put("quarter", "0");
            request.put("month", "0");
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * OTP confirmation body: the caller's identifier goes under both mobileNumber and
     * emailAddress. The device fields match buildRegistrationRequest, loginType comes from the
     * session, and otp passes through unchanged. No countryCode or accessToken is sent.
     */
    public static JSONObject buildDeviceOtpRequest(String mobileNumber, String otp)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", mobileNumber);
	        request.put("emailAddress", mobileNumber);
            request.put("deviceMfg", AppUtils.getDeviceManufacturer());
            request.put("deviceName", AppUtils.getDeviceName());
            request.put("regId", ApplicationLoader.getSession().getRegistrationId());
            request.put("deviceOs", AppUtils.getDeviceOs());
            request.put("appVersion", AppUtils.getAppVersion());
            request.put("deviceId", AppUtils.getDeviceId());
            request.put("deviceIsTablet", false);
            request.put("deviceSize", AppUtils.getDeviceSize());
            request.put("deviceType", "android");
            request.put("loginType", ApplicationLoader.getSession().getLoginType());
            request.put("otp", otp);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Targets one user on an item: category, id and userId, with session credentials.
     */
    public static JSONObject buildUserIdRequest(String id, String category, String userId)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", category);
            request.put("id", id);
            request.put("userId", userId);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Shares the identity keys of buildShareStatsRequest (uniqueId, id, appVersion, deviceType,
     * category) but sends a free-text description in place of counters and lastBoot.
     */
    public static JSONObject buildUniqueDescriptionRequest(String category, String description, String uniqueId, String id)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("uniqueId", uniqueId);
            request.put("id", id);
	        request.put("appVersion", AppUtils.getAppVersion());
	        request.put("deviceType", "android");
            request.put("category", category);
            request.put("description", description);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Recruitment page request of the shared list shape, keyed by lastRecruitmentId.
     */
    public static JSONObject buildRecruitmentListRequest(boolean sortByAsc, int limit, String lastRecruitmentId)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "recruitment");
            request.put("lastRecruitmentId", lastRecruitmentId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Bare tracker request: the same four top-level keys that open buildCompetitionTrackerRequest,
     * with none of the form fields.
     */
    public static JSONObject buildTrackerRequest()
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "competitionTracker");
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("tracker", ApplicationLoader.getSession().getTracker());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Puts the same four keys as buildCategoryIdRequest.
     */
    public static JSONObject buildCategoryIdLookupRequest(String category, String id)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
            request.put("id", id);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * emailAddress and designation pass through, and employeeId becomes an empty string when null
     * or empty. No category is set.
     */
    public static JSONObject buildDesignationRequest(String emailAddress, String employeeId, String designation)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("emailAddress", emailAddress);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("employeeId", TextUtils.isEmpty(employeeId)?"":employeeId);
            request.put("designation", designation);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * emailAddress and employeeId both become an empty string when null or empty, while quarter
     * and year pass through. No category is set.
     */
    public static JSONObject buildQuarterYearRequest(String emailAddress, String employeeId, String quarter, String year)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("emailAddress", TextUtils.isEmpty(emailAddress)?"":emailAddress);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("employeeId", TextUtils.isEmpty(employeeId)?"":employeeId);
            request.put("quarter", quarter);
            request.put("year", year);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Notification page request of the shared list shape, with category notificationGeneral and
     * the key lastNotificationGeneralId.
     */
    public static JSONObject buildNotificationListRequest(boolean sortByAsc, int limit, String lastNotificationGeneralId)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "notificationGeneral");
            request.put("lastNotificationGeneralId", lastNotificationGeneralId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("sortByAsc", sortByAsc);
            request.put("limit", limit);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Sends lastRemoteFunctionDate exactly as given, with the caller's category and session
     * credentials.
     */
    public static JSONObject buildRemoteFunctionRequest(String category, String lastRemoteFunctionDate)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("lastRemoteFunctionDate", lastRemoteFunctionDate);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Comment body: the comment text goes under postComment, for the item id within category.
     */
    public static JSONObject buildPostCommentRequest(String category, String id, String postComment)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
            request.put("id", id);
            request.put("postComment", postComment);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Comment paging. Unlike the other list builders, limit is a String and so goes out as a JSON
     * string, and there is no sortByAsc.
     */
    public static JSONObject buildCommentListRequest(String category, String id, String lastCommentId, String limit)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", category);
            request.put("id", id);
            request.put("limit", limit);
            request.put("lastCommentId", lastCommentId);
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Issue report that reads nothing from the session. The mobile number comes from the caller,
     * no accessToken is sent, and device facts come from AppUtils. deviceSize, regId and
     * deviceIsTablet are not included.
     */
    public static JSONObject buildIssueReportRequest(String mobileNumber, String issue)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", mobileNumber);
            request.put("deviceMfg", AppUtils.getDeviceManufacturer());
            request.put("deviceName", AppUtils.getDeviceName());
            request.put("deviceOs", AppUtils.getDeviceOs());
            request.put("appVersion", AppUtils.getAppVersion());
            request.put("deviceId", AppUtils.getDeviceId());
            request.put("deviceType", "android");
            request.put("category", "issue");
            request.put("issue", issue);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Builds a local error result like buildErrorRequest, with no session data.
     */
    public static JSONObject buildErrorMessageRequest(String message, String detail)
    {
        JSONObject request = new JSONObject();

        try
        {
            // Joins the two parts with one space, so Timeout and retry later give Timeout retry
            // later. A null part appears as the text null through string concatenation.
            String errorMessage = message + " " + detail;
            request.put("errorMessage", errorMessage);
            request.put("success", false);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Minimal item request with the same four keys as buildCategoryIdRequest.
     */
    public static JSONObject buildIdRequest(String id, String category)
    {
        JSONObject request = new JSONObject();

        try
        {
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("category", category);
            request.put("id", id);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }

    /**
     * Tracker request as in buildTrackerRequest plus a type and the user's input string.
     */
    public static JSONObject buildTrackerInputRequest(String type, String input)
    {
        JSONObject request = new JSONObject();

        try
        {
            request.put("category", "competitionTracker");
	        request.put("mobileNumber", ApplicationLoader.getSession().getMobileNumber());
            request.put("accessToken", ApplicationLoader.getSession().getAccessToken());
            request.put("tracker", ApplicationLoader.getSession().getTracker());
            request.put("type", type);
            request.put("input", input);
        }
        catch(Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return request;
    }
}
