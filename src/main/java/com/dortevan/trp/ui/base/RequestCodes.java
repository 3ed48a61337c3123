/*
 * Groups integer codes for activity results and permission requests, plus intent extra keys.
 * Request and Permission values overlap numerically, so each set is unique only within its own
 * kind of callback.
 */
package com.dortevan.trp.ui.base;

public class RequestCodes {

	private RequestCodes() {
	}

	public interface Request {
		int SEND_EMAIL = 0;
		int PROJECTS = 1;
		int COMPANIES = 2;
		int PHOTOS = 3;
		int LOCATION_SNAPSHOTS = 4;
		int CAMERA = 5;
		int CONTACT = 6;
		int FAVORITE_UPDATE = 7;
	}

	public interface Permission {
		int PHONECALL = 1;
		int WRITE_CONTACTS = 2;
		int READ_EXTERNAL_STORAGE = 3;
	}

    public interface Extra {
        String FAV_ID = "fav_id";
        String FAV_TYPE = "fav_type";
        String FAV_ENTITY_ID = "fav_entity_id";
    }
}
