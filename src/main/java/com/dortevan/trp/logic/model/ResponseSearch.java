/*
 * Bundles a search's results as four Response objects, one each for companies, contacts, news and
 * projects, plus the keyword searched. Each result starts as the shared Response.VOID. setByType
 * merges another response into the matching result, so results build up across calls, while
 * getByType reads one kind back by EntityType.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.company.Company;

public class ResponseSearch extends TrpResponse {
    public static final ResponseSearch VOID = new ResponseSearch();

    @SerializedName("Companies")
    private Response<Company> companies = Response.VOID;

    @SerializedName("Contacts")
    private Response<SearchOfficer> officers = Response.VOID;

    @SerializedName("News")
    private Response<Article> news = Response.VOID;

    @SerializedName("Projects")
    private Response<Project> projects = Response.VOID;

    private String keyword = "";

    /**
     * Only checks identity with VOID and null; it does not look at whether any of the four results
     * hold items.
     */
    public static boolean isNotVoid(ResponseSearch response) {
        return response != null && response != VOID;
    }

    public Response<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(Response<Company> companies) {
        this.companies = companies;
    }

    public Response<SearchOfficer> getOfficers() {
        return officers;
    }

    public void setOfficers(Response<SearchOfficer> officers) {
        this.officers = officers;
    }

    public Response<Article> getNews() {
        return news;
    }

    public void setNews(Response<Article> news) {
        this.news = news;
    }

    public Response<Project> getProjects() {
        return projects;
    }

    public void setProjects(Response<Project> projects) {
        this.projects = projects;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Response getByType(EntityType type) {
        // Any type other than COMPANY, PROJECT or NEWS falls through to officers, so CONTACT and
        // any other EntityType get the contacts result; a null type throws NullPointerException.
        return type.equals(EntityType.COMPANY) ? companies :
                type.equals(EntityType.PROJECT) ? projects :
                        type.equals(EntityType.NEWS) ? news : officers;
    }

    public void setByType(EntityType type, Response response) {
        // Each case replaces the stored result with Response.merge(old, response): items are
        // joined by Lists.merge and the total is taken from the new response. The first merge runs
        // against Response.VOID, which merge reads but never changes, since it builds a new
        // Response. A type with no case leaves everything unchanged, a null type throws, and a
        // null response throws inside merge.
        switch (type) {
            case COMPANY:
                companies = Response.merge(companies, response);
                break;
            case PROJECT:
                projects = Response.merge(projects, response);
                break;
            case NEWS:
                news = Response.merge(news, response);
                break;
            case CONTACT:
                officers = Response.merge(officers, response);
                break;
        }
    }
}
