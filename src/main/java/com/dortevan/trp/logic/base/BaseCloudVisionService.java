/*
 * Builds a Cloud Vision annotate request from raw image bytes, sends it through the remote, and
 * returns the resulting Tag as a Single. The JSON body carries the base64 image and one feature of
 * the given detection type, capped at 20 results. The call retries under the shared network retry
 * policy and is subscribed on the IO scheduler.
 */
package com.dortevan.trp.logic.base;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dortevan.trp.logic.api.CloudVisionService;
import com.dortevan.trp.logic.model.CloudDetectionType;
import com.dortevan.trp.logic.model.Tag;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.remote.CloudVisionRemote;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class BaseCloudVisionService implements CloudVisionService {
  private final NetworkCommon common;
  private final CloudVisionRemote remote;

  public BaseCloudVisionService(NetworkCommon common, CloudVisionRemote remote) {
    this.common = common;
    this.remote = remote;
  }

  @Override
  public Single<Tag> requestTags(CloudDetectionType type, byte[] imageBytes) {
    Single<Tag> serviceCall =
        remote.annotate("YOUR_CLOUD_VISION_API_KEY", getRequestBody(type, imageBytes));
    // The body was built once, before this point, so each retry resubscribes to the same call with
    // the same JSON.
    return serviceCall
        .retryWhen(common::retryPolicy)
        .subscribeOn(Schedulers.io());
  }

  /**
   * Produces {"requests":[{"image":{"content":…},"features":[{"type":…,"maxResults":"20"}]}]},
   * with maxResults sent as a string.
   */
  private JsonObject getRequestBody(CloudDetectionType type, byte[] imageBytes) {
    JsonObject request = new JsonObject();
    JsonArray requests = new JsonArray();
    JsonArray features = new JsonArray();

    JsonObject requestObj = new JsonObject();
    JsonObject imageContent = new JsonObject();
    JsonObject featuresObj = new JsonObject();

    imageContent.addProperty("content", Base64.encodeToString(imageBytes, Base64.DEFAULT));
    requestObj.add("image", imageContent);
    // The feature type is the enum's toString(), so constant names must match the API's feature
    // names.
    featuresObj.addProperty("type", type.toString());
    featuresObj.addProperty("maxResults", "20");
    features.add(featuresObj);

    requestObj.add("features", features);
    requests.add(requestObj);

    request.add("requests", requests);
    return request;
  }
}
