/*
 * Holds the string names used for analytics events, properties and values, plus a builder that
 * collects property values into a map keyed by Property names. Each setter writes one key and
 * returns the builder, so calls chain. Calling the same setter twice replaces the earlier value.
 */
package com.dortevan.trp.ui.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
  /**
   * The private constructor keeps this class from being instantiated; it only groups the nested
   * types.
   */
  private Analytics() {
  }

  public static class ParamsBuilder {
    private Map<String, String> params;

    public ParamsBuilder() {
      this.params = new HashMap<>();
    }

    /**
     * Stores the seconds as a decimal string; for example, 90 is stored as "90".
     */
    public ParamsBuilder activeTime(long sec) {
      params.put(Property.ACTIVE_TIME, Long.toString(sec));
      return this;
    }

    public ParamsBuilder action(String action) {
      params.put(Property.ACTION, action);
      return this;
    }

    public ParamsBuilder name(String name) {
      params.put(Property.NAME, name);
      return this;
    }

    /**
     * Unlike the other setters, a null or empty id is skipped, so id(null) leaves the map without
     * an ID key.
     */
    public ParamsBuilder id(String id) {
      if (!TextUtils.isEmpty(id)) {
        params.put(Property.ID, id);
      }
      return this;
    }

    public ParamsBuilder keyword(String keyword) {
      params.put(Property.KEYWORD, keyword);
      return this;
    }

    public ParamsBuilder provider(String provider) {
      params.put(Property.PROVIDER, provider);
      return this;
    }

    /**
     * Returns the builder's own map, not a copy, so a setter called after build also changes the
     * returned map.
     */
    public Map<String, String> build() {
      return params;
    }
  }

  public interface Property {
    String USER_LOGGED_IN = "User Logged in";
    String USER_ID = "User ID";
    String USER_EMAIL = "User Email";
    String ACTION = "Action";
    String ACTIVE_TIME = "Active Time";
    String NAME = "Name";
    String ID = "ID";
    String KEYWORD = "Keyword";
    String PROVIDER = "Provider";
    String CONNECTIVITY = "Connectivity";
  }

  public interface Event {
    String APP_STARTED = "App Started";
    String TAP_ON_SEARCH = "Tap on Search";
    String LIST_ACTION = "List Action";
    String COMPANY_ACTION = "Company Action";
    String PROJECT_ACTION = "Project Action";
    String STORY_ACTION = "Story Action";
    String FILTER_ACTION = "Filter Action";
    String SEARCH_ACTION = "Search Action";
    String NO_SEARCH_RESULTS = "No Results Search Action";
    String SUBMIT_CONTRIBUTION = "Submit Contribution";
    String APP_ENDED = "App Ended";
    String REQUEST_FREE_TRIAL = "Request Free Trial";
  }

  public interface Value {
    String TRUE = "TRUE";
    String FALSE = "FALSE";
    String LN_NEWS = "News";
    String LN_COMPANIES = "Companies";
    String LN_PROJECTS = "Projects";
    String LN_CONTACTS = "Contacts";
    String VIEW = "View";
    String SEARCH = "Search";
    String FILTER = "Filter";
    String CONTRIBUTE = "Contribute";
    String ONLINE = "Online";
    String OFFLINE = "Offline";
    String EMPTY_SEARCH = "Empty Search";
  }
}
