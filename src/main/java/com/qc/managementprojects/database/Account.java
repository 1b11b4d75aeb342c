/*
 * Holds one account row for the local accounts table. MyDBHandler.addAccount reads the username,
 * country name and employee id from it. getLoggedInData builds one with the no-arg constructor and
 * setters from a row flagged as logged in. The password is carried only in memory, because the
 * handler neither stores nor reads it.
 */
package com.qc.managementprojects.database;

public class Account {

    //private variables
    private int _id;
    private String _username;
    private String _countryName;
    private String _employeeId;
    /**
     * Kept as an integer flag. addAccount writes 1 whatever this holds, and getLoggedInData sets 1
     * on what it returns.
     */
    private int _isLoggedIn;
    private String _password;

    public Account() {
    }

    // constructor
    public Account(String username, String countryName, int isLoggedIn, String employeeId) {
        this._username = username;
        this._countryName = countryName;
        this._isLoggedIn = isLoggedIn;
        this._employeeId = employeeId;
    }


    public String getEmployeeId() {
        return this._employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this._employeeId = employeeId;
    }


    public String getCountryName() {
        return this._countryName;
    }

    public void setCountryName(String countryName) {
        this._countryName = countryName;
    }


    public int getIsLoggedIn() {
        return this._isLoggedIn;
    }

    public void setIsLoggedIn(int isLoggedIn) {
        this._isLoggedIn = isLoggedIn;
    }

    // setting ID
    public void setID(int id) {
        this._id = id;
    }

    // getting ID
    public int getID() {
        return this._id;
    }

    // setting username
    public void setUsername(String username) {
        this._username = username;
    }

    // getting username
    public String getUsername() {
        return this._username;
    }

    // setting password
    public void setPassword(String password) {
        this._password = password;
    }

    // getting password
    public String getPassword() {
        return this._password;
    }
}
