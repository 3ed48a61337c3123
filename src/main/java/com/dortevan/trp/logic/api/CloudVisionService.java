/*
 * Sends raw image bytes with a detection type and yields one Tag as a Single.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.CloudDetectionType;
import com.dortevan.trp.logic.model.Tag;

import io.reactivex.Single;

public interface CloudVisionService {

    Single<Tag> requestTags(CloudDetectionType type, byte[] imageBytes);
}
