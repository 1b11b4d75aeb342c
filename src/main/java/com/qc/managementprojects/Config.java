/*
 * Holds app-wide settings: service endpoints, the SOAP namespace and action prefix, a media
 * directory name, a live flag and service credentials, plus one mutable static field shared
 * between screens.
 */
package com.qc.managementprojects;

public class Config {
    public static final String FILE_UPLOAD_URL = "http://192.168.0.104/AndroidFileUpload/fileUpload.php";
    /**
     * Settings: the system properties qc.service.url and qc.upload.url point a run at another
     * service, such as the stand-in in stubs/.
     */
    public static final String VALIDATION_URI = System.getProperty("qc.service.url", "https://portal.sample-org.example/ExternalDonationService/ExternalDonationServices.svc");
    public static final String UPLOAD_URL = System.getProperty("qc.upload.url", "https://portal.sample-org.example/UploadFileService/UploadFile/UploadMediaFile");
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String SOAP_ACTION_VALIDATION_FIRSTPART = "IExternalDonationServices/";
    public static final String IMAGE_DIRECTORY_NAME = "QC_Upload_Media";
    public static final boolean SERVICE_ISLIVE = true;
    public static final String SERVICE_USERNAME = "YOUR_SERVICE_USERNAME";
    public static final String SERVICE_PASSWORD = "YOUR_SERVICE_PASSWORD";
    /**
     * The only non-final field: the adapter's row buttons set it to the tapped row's id, and
     * getView compares each row's id with it to highlight that row.
     */
    public static String phaseId;
}
