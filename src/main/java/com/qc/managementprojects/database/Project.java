/*
 * Holds one project-phase row. MyDBHandler.addProject writes its name, phase id and name, project
 * id and both subtype names, and the list readers fill those fields back plus the row id. The
 * country names and media count live only in memory, as the handler neither stores nor reads them.
 */
package com.qc.managementprojects.database;

public class Project {

    //private variables
    private int _id;
    /**
     * Not a table column; it stays 0 unless a caller sets it.
     */
    private int _mediaCounts;
    /**
     * Held as text although the table column is INTEGER; the handler reads it back with getString.
     */
    private String _phaseid;
    private String _phasename;
    private String _projectid;
    private String _projectsubtypenameAr;
    private String _projectsubtypenameEn;
    /**
     * Set by the eight-argument constructor but never persisted by MyDBHandler.
     */
    private String _countrynameEn;
    private String _countrynameAr;
    private String _projectname;

    public Project() {
    }

    /**
     * Leaves the id and media count at 0. The id is assigned by the database on insert and appears
     * only on objects read back by the handler.
     */
    public Project(String _projectname, String _countrynameAr, String _countrynameEn, String _phaseid, String _phasename, String _projectid, String _projectsubtypenameAr, String _projectsubtypenameEn) {
        this._projectname = _projectname;
        this._countrynameAr = _countrynameAr;
        this._countrynameEn = _countrynameEn;
        this._phaseid = _phaseid;
        this._phasename = _phasename;
        this._projectid = _projectid;
        this._projectsubtypenameAr = _projectsubtypenameAr;
        this._projectsubtypenameEn = _projectsubtypenameEn;
    }

    /**
     * Only the name is set; every other text field stays null.
     */
    public Project(String projectname) {
        this._projectname = projectname;
    }

    public void setID(int id) {
        this._id = id;
    }

    public int getID() {
        return this._id;
    }

    public void setProjectName(String projectname) {
        this._projectname = projectname;
    }

    public String getProjectName() {
        return this._projectname;
    }

    public String get_countrynameAr() {
        return _countrynameAr;
    }

    public void set_countrynameAr(String _countrynameAr) {
        this._countrynameAr = _countrynameAr;
    }

    public String get_countrynameEn() {
        return _countrynameEn;
    }

    public void set_countrynameEn(String _countrynameEn) {
        this._countrynameEn = _countrynameEn;
    }

    public String get_phaseid() {
        return _phaseid;
    }

    public void set_phaseid(String _phaseid) {
        this._phaseid = _phaseid;
    }

    public String get_phasename() {
        return _phasename;
    }

    public void set_phasename(String _phasename) {
        this._phasename = _phasename;
    }

    public String get_projectid() {
        return _projectid;
    }

    public void set_projectid(String _projectid) {
        this._projectid = _projectid;
    }

    public String get_projectsubtypenameAr() {
        return _projectsubtypenameAr;
    }

    public void set_projectsubtypenameAr(String _projectsubtypenameAr) {
        this._projectsubtypenameAr = _projectsubtypenameAr;
    }

    public String get_projectsubtypenameEn() {
        return _projectsubtypenameEn;
    }

    public void set_projectsubtypenameEn(String _projectsubtypenameEn) {
        this._projectsubtypenameEn = _projectsubtypenameEn;
    }

    public int get_mediaCounts() {
        return _mediaCounts;
    }

    public void set_mediaCounts(int _mediaCounts) {
        this._mediaCounts = _mediaCounts;
    }
}
