/*
 * Describes a company profile: names, sector, ownership, primary contact, employees, related
 * companies, shareholders and project totals. Gson fills every field, and getters read them.
 * favoriteId alone can be changed afterwards. equals and hashCode compare the id only, so sets and
 * maps treat two copies with the same id as one company.
 */
package com.dortevan.trp.logic.model.company;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.Contact;
import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.Operation;
import com.dortevan.trp.logic.model.RelatedCompany;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A company as read from JSON by Gson. Lists only fill in when the request selects them. Identity
 * is the id alone.
 */
public class Company implements Serializable {

    /**
     * Some requests select "Id" and others "id", so both keys fill it.
     */
    @SerializedName(value = "Id", alternate = {"id"})
    private String id;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("OtherNames")
    private List<String> otherNames;

    @SerializedName("Operations")
    private List<Operation> operations;

    @SerializedName("Country")
    private String country;

    @SerializedName("CountryCode")
    private String countryCode;

    @SerializedName("Ownership")
    private String ownership;

    @SerializedName("CompanyType")
    private String companyType;

    @SerializedName("Sector")
    private String sector;

    @SerializedName("SubSector")
    private String subSector;

    @SerializedName("PrimaryContact")
    private Contact primaryContact;

    @SerializedName("Employees")
    private List<Employee> employees;

    @SerializedName("RelatedCompanies")
    private List<RelatedCompany> relatedCompanies;

    /**
     * Shareholders reuse Contact, so each carries the same address and contact lists as the
     * primary contact.
     */
    @SerializedName("Shareholders")
    private List<Contact> shareholders;

    @SerializedName("FavoriteId")
    private String favoriteId;

    /**
     * Gson's date parsing decides which text fits here. A value it cannot parse fails the whole
     * read, not just this field.
     */
    @SerializedName("UpdatedDate")
    private Date updatedDate;

    /**
     * A primitive int, so an absent key means 0 rather than unknown.
     */
    @SerializedName("TotalNumberOfProjects")
    private int totalNumberOfProjects;

    /**
     * BigDecimal keeps the total exact, with no float rounding. The field is null when the key is
     * absent.
     */
    @SerializedName("TotalValueOfProjects")
    private BigDecimal totalValueOfProjects;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<String> getOtherNames() {
        return otherNames;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getOwnership() {
        return ownership;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getSector() {
        return sector;
    }

    public String getSubSector() {
        return subSector;
    }

    public Contact getPrimaryContact() {
        return primaryContact;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public List<RelatedCompany> getRelatedCompanies() {
        return relatedCompanies;
    }

    public List<Contact> getShareholders() {
        return shareholders;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    /**
     * This is the only setter in the class, so favoriteId is the one field that can change after
     * parsing.
     */
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public int getTotalNumberOfProjects() {
        return totalNumberOfProjects;
    }

    public BigDecimal getTotalValueOfProjects() {
        return totalValueOfProjects;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass(), so an instance of a subclass never equals a Company, even with the same
        // id.
        if (o == null || getClass() != o.getClass()) return false;
        Company company = (Company) o;
        // Two companies with null ids count as equal.
        return id != null ? id.equals(company.id) : company.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps equal objects at equal hashes.
        return id != null ? id.hashCode() : 0;
    }
}
