/*
 * Carries one media-file row between callers and the mediaFile table. The five-argument
 * constructor serves new entries, whose id the table assigns on insert. The six-argument one
 * rebuilds rows read back together with their id.
 */
package com.qc.managementprojects.database;

public class MediaFiles {

    public String id;
    public String title;
    public String imgUrl;
    public String phaseId;
    public String typeId;
    /**
     * Kept as text: the not-uploaded queries match "0" and updateMediaFiles sets "1". isChecked is
     * never written to or read from the table.
     */
    public String isUploaded;
    public boolean isChecked;

    public MediaFiles(String title, String imgUrl, String phaseId, String typeId, String isUploaded) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.phaseId = phaseId;
        this.typeId = typeId;
        this.isUploaded = isUploaded;
    }

    public MediaFiles(String id, String title, String imgUrl, String phaseId, String typeId, String isUploaded) {
        this.id = id;
        this.title = title;
        this.imgUrl = imgUrl;
        this.phaseId = phaseId;
        this.typeId = typeId;
        this.isUploaded = isUploaded;
    }


}
