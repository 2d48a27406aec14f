/*
 * Declares the client side of an HTTP API for user accounts, household items, medical reports,
 * doctors, documents, insurance, legal and finance records, and group chat. Retrofit turns each
 * annotated method into a request against the base URL given when the interface is built, so the
 * paths here are relative and have no leading slash. Most resources follow one pattern: a list GET
 * and a create POST on the collection path, then a PUT and a DELETE on that path plus /{id}.
 * Nearly every call sends the session token in the X-Auth header. Each method returns an
 * unexecuted Call, which sends nothing until execute or enqueue runs and can be run only once.
 */
package com.valnonor.labs.secretbook.api;

import com.valnonor.labs.secretbook.model.BankAccount;
import com.valnonor.labs.secretbook.model.BankAccountResult;
import com.valnonor.labs.secretbook.model.ChatMessage;
import com.valnonor.labs.secretbook.model.DigitalWallet;
import com.valnonor.labs.secretbook.model.DigitalWalletResult;
import com.valnonor.labs.secretbook.model.Doctors;
import com.valnonor.labs.secretbook.model.DoctorsResult;
import com.valnonor.labs.secretbook.model.DocumentResult;
import com.valnonor.labs.secretbook.model.Electronics;
import com.valnonor.labs.secretbook.model.ElectronicsResult;
import com.valnonor.labs.secretbook.model.Gas;
import com.valnonor.labs.secretbook.model.GasResult;
import com.valnonor.labs.secretbook.model.GroupImageUploadResponse;
import com.valnonor.labs.secretbook.model.GroupMessageResult;
import com.valnonor.labs.secretbook.model.Groups;
import com.valnonor.labs.secretbook.model.GroupsResult;
import com.valnonor.labs.secretbook.model.GroupsUserResult;
import com.valnonor.labs.secretbook.model.Insurance;
import com.valnonor.labs.secretbook.model.InsurancesResult;
import com.valnonor.labs.secretbook.model.Investment;
import com.valnonor.labs.secretbook.model.InvestmentResult;
import com.valnonor.labs.secretbook.model.Lawyer;
import com.valnonor.labs.secretbook.model.LawyerResult;
import com.valnonor.labs.secretbook.model.MedicalReport;
import com.valnonor.labs.secretbook.model.MedicalReportResult;
import com.valnonor.labs.secretbook.model.PfPpf;
import com.valnonor.labs.secretbook.model.PfPpfResult;
import com.valnonor.labs.secretbook.model.Phone;
import com.valnonor.labs.secretbook.model.PhoneResult;
import com.valnonor.labs.secretbook.model.Taxation;
import com.valnonor.labs.secretbook.model.TaxationResult;
import com.valnonor.labs.secretbook.model.Upi;
import com.valnonor.labs.secretbook.model.UpiResult;
import com.valnonor.labs.secretbook.model.UploadResponse;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.model.UserResult;
import com.valnonor.labs.secretbook.model.Wills;
import com.valnonor.labs.secretbook.model.WillsResult;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Six methods take no X-Auth header: register, login, getUser, verifyEmail, resendOtp and
 * resetPassword. Every other method needs the caller to pass a token string.
 */
public interface RestService {
    /**
     * The User body is serialized by the converter the Retrofit instance was built with, so the
     * JSON field names come from the User model, not from this interface.
     */
    @POST("api/users/register")
    Call<UserResult> register(@Body User user);

    @POST("api/users/login")
    Call<UserResult> login(@Body User user);

    /**
     * The id is URL-encoded before it goes into the path, so an id containing a slash is sent as
     * %2F and stays one path segment.
     */
    @GET("api/users/{id}")
    Call<UserResult> getUser(@Path("id") String id);

    @Multipart
    @POST("api/users/uploadimage")
    Call<UploadResponse> uploadImage(@Header("X-Auth") String authToken, @Part MultipartBody.Part profile);
    /**
     * Uses the same URL and part layout as uploadImage. Only the type the response is parsed into
     * differs, so the method called decides whether the reply is read as GroupImageUploadResponse
     * or UploadResponse.
     */
    @Multipart
    @POST("api/users/uploadimage")
    Call<GroupImageUploadResponse> uploadgroupImage(@Header("X-Auth") String authToken, @Part MultipartBody.Part profile);

    /**
     * Sends the whole User as a PUT body. Whether null fields are written or skipped depends on
     * the converter's settings, not on anything here.
     */
    @PUT("api/users/{id}")
    Call<UserResult> updateUser(@Header("X-Auth") String authToken, @Path("id") String id, @Body User user);

    /**
     * Uses the same User body type as updateUser but a separate secret_code path under the same
     * id, so changing the secret code goes through its own endpoint.
     */
    @PUT("api/users/secret_code/{id}")
    Call<UserResult> updateSecretCode(@Header("X-Auth") String authToken, @Path("id") String id, @Body User user);

    /**
     * verifyEmail and resendOtp both post a User rather than a dedicated OTP type, so the caller
     * fills in only the fields each step needs on a User instance.
     */
    @POST("api/users/otp/email")
    Call<UserResult> verifyEmail(@Body User user);
    @POST("api/users/otp/resend")
    Call<UserResult> resendOtp(@Body User user);

    /**
     * Unlike resetPassword below, this call sends the session token, so it needs a logged-in
     * caller. resetPassword posts with no header at all.
     */
    @POST("api/users/password/change")
    Call<UserResult> changePassword(@Header("X-Auth") String authToken,@Body User user);
    @POST("api/users/password/reset")
    Call<UserResult> resetPassword(@Body User user);

    //Houshold
    @GET("api/houshold/gasCylinders")
    Call<GasResult> getAllGas(@Header("X-Auth") String authToken);

    /**
     * The gas endpoints set the pattern most resources below repeat: the list GET and this POST
     * use the collection path, while update and delete add the record id.
     */
    @POST("api/houshold/gasCylinders")
    Call<GasResult> addGas(@Header("X-Auth") String authToken, @Body Gas gas);

    @PUT("api/houshold/gasCylinders/{id}")
    Call<GasResult> updateGas(@Header("X-Auth") String authToken, @Path("id") String id, @Body Gas gas);

    /**
     * Call<Void> discards any response body, so the caller can judge success only from
     * Response.isSuccessful and the status code.
     */
    @DELETE("api/houshold/gasCylinders/{id}")
    Call<Void> deleteGas(@Header("X-Auth") String authToken, @Path("id") String id);


    @GET("api/houshold/electronics")
    Call<ElectronicsResult> getAllElectronics(@Header("X-Auth") String authToken);

    @POST("api/houshold/electronics")
    Call<ElectronicsResult> addElectronics(@Header("X-Auth") String authToken, @Body Electronics electronics);

    @PUT("api/houshold/electronics/{id}")
    Call<ElectronicsResult> updateElectronics(@Header("X-Auth") String authToken, @Path("id") String id, @Body Electronics electronics);

    @DELETE("api/houshold/electronics/{id}")
    Call<Void> deleteElectronics(@Header("X-Auth") String authToken, @Path("id") String id);

    @GET("api/houshold/phones")
    Call<PhoneResult> getAllPhones(@Header("X-Auth") String authToken);

    @POST("api/houshold/phones")
    Call<PhoneResult> addPhone(@Header("X-Auth") String authToken, @Body Phone phone);

    @PUT("api/houshold/phones/{id}")
    Call<PhoneResult> updatePhone(@Header("X-Auth") String authToken, @Path("id") String id, @Body Phone phone);

    @DELETE("api/houshold/phones/{id}")
    Call<Void> deletePhone(@Header("X-Auth") String authToken, @Path("id") String id);

    //Report
    @GET("api/reports")
    Call<MedicalReportResult> getAllReports(@Header("X-Auth") String authToken);

    @DELETE("api/reports/{id}")
    Call<Void> deleteReport(@Header("X-Auth") String authToken, @Path("id") String id);

    /**
     * Creating a report is a multipart upload of one file part rather than a JSON body, unlike
     * most add methods in this interface.
     */
    @Multipart
    @POST("api/reports")
    Call<MedicalReportResult> addReport(@Header("X-Auth") String authToken, @Part MultipartBody.Part reports);

    /**
     * Title edits go as JSON by PUT to the same path that updateReport reaches with a multipart
     * POST. Only the HTTP method tells the two operations on api/reports/{id} apart.
     */
    @PUT("api/reports/{id}")
    Call<MedicalReportResult> updateReportTitle(@Header("X-Auth") String authToken, @Path("id") String id, @Body MedicalReport report);

    @Multipart
    @POST("api/reports/{id}")
    Call<MedicalReportResult> updateReport(@Header("X-Auth") String authToken, @Path("id") String id, @Part MultipartBody.Part report);

    //Doctor
    @GET("api/doctors")
    Call<DoctorsResult> getAllDoctors(@Header("X-Auth") String authToken);

    @POST("api/doctors")
    Call<DoctorsResult> addDoctor(@Header("X-Auth") String authToken, @Body Doctors doctors);

    @PUT("api/doctors/{id}")
    Call<DoctorsResult> updateDoctor(@Header("X-Auth") String authToken, @Path("id") String id, @Body Doctors doctors);

    @DELETE("api/doctors/{id}")
    Call<Void> deleteDoctor(@Header("X-Auth") String authToken, @Path("id") String id);

    //Documents
    @GET("api/documents")
    Call<DocumentResult> getAllDocuments(@Header("X-Auth") String authToken);

    /**
     * Documents have no update method here. Changing one means deleting it and uploading it again
     * through this multipart POST.
     */
    @Multipart
    @POST("api/documents")
    Call<DocumentResult> uplodDocument(@Header("X-Auth") String authToken, @Part MultipartBody.Part documents);

    @DELETE("api/documents/{id}")
    Call<Void> deleteDocument(@Header("X-Auth") String authToken, @Path("id") String id);

    //Insurance
    @GET("api/insurances/{tag}")
    Call<InsurancesResult> getAllInsurances(@Header("X-Auth") String authToken, @Path("tag") String tag);

    /**
     * The list GET above puts a tag in the path rather than listing everything, so insurances are
     * fetched one tag at a time. This POST and the PUT and DELETE that follow use the same
     * api/insurances prefix with a body or an id.
     */
    @POST("api/insurances")
    Call<InsurancesResult> addInsurance(@Header("X-Auth") String authToken, @Body Insurance insurance);

    @PUT("api/insurances/{id}")
    Call<InsurancesResult> updateInsurance(@Header("X-Auth") String authToken, @Path("id") String id, @Body Insurance insurance);

    /**
     * A GET and a DELETE on api/insurances/{...} differ only in method, so a tag and an id take
     * the same path position and the method alone decides which one the server reads.
     */
    @DELETE("api/insurances/{id}")
    Call<Void> deleteInsurance(@Header("X-Auth") String authToken, @Path("id") String id);

    //lawyer
    @GET("api/legal/lawers")
    Call<LawyerResult> getAllLawers(@Header("X-Auth") String authToken);

    @POST("api/legal/lawers")
    Call<LawyerResult> addLawer(@Header("X-Auth") String authToken, @Body Lawyer lawyer);

    @PUT("api/legal/lawers/{id}")
    Call<LawyerResult> updateLawer(@Header("X-Auth") String authToken, @Path("id") String id, @Body Lawyer lawyer);

    @DELETE("api/legal/lawers/{id}")
    Call<Void> deleteLawer(@Header("X-Auth") String authToken, @Path("id") String id);

    //wills
    @GET("api/legal/wills")
    Call<WillsResult> getAllWills(@Header("X-Auth") String authToken);

    @POST("api/legal/wills")
    Call<WillsResult> addWill(@Header("X-Auth") String authToken, @Body Wills will);

    @PUT("api/legal/wills/{id}")
    Call<WillsResult> updateWill(@Header("X-Auth") String authToken, @Path("id") String id, @Body Wills will);

    @DELETE("api/legal/wills/{id}")
    Call<Void> deleteWill(@Header("X-Auth") String authToken, @Path("id") String id);

    //finance


    //upi
    @GET("api/finance/upis")
    Call<UpiResult> getAllUpis(@Header("X-Auth") String authToken);

    /**
     * Each finance resource from here on sits under api/finance and repeats the list, add, update
     * and delete pattern with its own model and result type.
     */
    @POST("api/finance/upis")
    Call<UpiResult> addUpi(@Header("X-Auth") String authToken, @Body Upi upi);

    @PUT("api/finance/upis/{id}")
    Call<UpiResult> updateUpi(@Header("X-Auth") String authToken, @Path("id") String id, @Body Upi upi);

    @DELETE("api/finance/upis/{id}")
    Call<Void> deleteUpi(@Header("X-Auth") String authToken, @Path("id") String id);


    //Digital Wallet
    @GET("api/finance/digitalWallets")
    Call<DigitalWalletResult> getAllWallets(@Header("X-Auth") String authToken);

    @POST("api/finance/digitalWallets")
    Call<DigitalWalletResult> addWallet(@Header("X-Auth") String authToken, @Body DigitalWallet wallet);

    @PUT("api/finance/digitalWallets/{id}")
    Call<DigitalWalletResult> updateWallet(@Header("X-Auth") String authToken, @Path("id") String id, @Body DigitalWallet wallet);

    @DELETE("api/finance/digitalWallets/{id}")
    Call<Void> deleteWallet(@Header("X-Auth") String authToken, @Path("id") String id);


    //Investment
    @GET("api/finance/investments")
    Call<InvestmentResult> getAllInvestment(@Header("X-Auth") String authToken);

    @POST("api/finance/investments")
    Call<InvestmentResult> addInvestments(@Header("X-Auth") String authToken, @Body Investment investment);

    @PUT("api/finance/investments/{id}")
    Call<InvestmentResult> updateInvestments(@Header("X-Auth") String authToken, @Path("id") String id, @Body Investment investment);

    @DELETE("api/finance/investments/{id}")
    Call<Void> deleteInvestment(@Header("X-Auth") String authToken, @Path("id") String id);


    //taxations
    @GET("api/finance/taxations")
    Call<TaxationResult> getAllTaxations(@Header("X-Auth") String authToken);

    @POST("api/finance/taxations")
    Call<TaxationResult> addTaxation(@Header("X-Auth") String authToken, @Body Taxation taxation);

    @PUT("api/finance/taxations/{id}")
    Call<TaxationResult> updateTaxation(@Header("X-Auth") String authToken, @Path("id") String id, @Body Taxation taxation);

    @DELETE("api/finance/taxations/{id}")
    Call<Void> deleteTaxation(@Header("X-Auth") String authToken, @Path("id") String id);


    //bankaccounts
    @GET("api/finance/bankAccounts")
    Call<BankAccountResult> getAllBankAccounts(@Header("X-Auth") String authToken);

    @POST("api/finance/bankAccounts")
    Call<BankAccountResult> addBankAccount(@Header("X-Auth") String authToken, @Body BankAccount account);

    @PUT("api/finance/bankAccounts/{id}")
    Call<BankAccountResult> updateBankAccount(@Header("X-Auth") String authToken, @Path("id") String id, @Body BankAccount account);

    @DELETE("api/finance/bankAccounts/{id}")
    Call<Void> deleteBankAccount(@Header("X-Auth") String authToken, @Path("id") String id);


    //pf ppf
    @GET("api/finance/pfppfs")
    Call<PfPpfResult> getAllPfPpf(@Header("X-Auth") String authToken);

    @POST("api/finance/pfppfs")
    Call<PfPpfResult> addPfPpf(@Header("X-Auth") String authToken, @Body PfPpf pfPpf);

    @PUT("api/finance/pfppfs/{id}")
    Call<PfPpfResult> updatePfPff(@Header("X-Auth") String authToken, @Path("id") String id, @Body PfPpf pfPpf);

    @DELETE("api/finance/pfppfs/{id}")
    Call<Void> deletePfPpf(@Header("X-Auth") String authToken, @Path("id") String id);


    //Groups
    @GET("api/groups")
    Call<GroupsResult> getAllGroups(@Header("X-Auth") String authToken);

    /**
     * Groups can be listed and created through this interface, but there is no method here to
     * update or delete one.
     */
    @POST("api/groups")
    Call<GroupsResult> addGroups(@Header("X-Auth") String authToken, @Body Groups groups);


    /**
     * Messages are read per group through the id in the path. addGroupMessage posts to a fixed
     * path instead, so the group can be named only inside the ChatMessage body, not in the URL.
     */
    @GET("api/groups/{id}/message")
    Call<GroupMessageResult> getAllGroupMessages(@Header("X-Auth") String authToken, @Path("id") String id);

    @POST("api/groups/message")
    Call<GroupMessageResult> addGroupMessage(@Header("X-Auth") String authToken, @Body ChatMessage message);

    /**
     * A GET on api/groups/{id} is parsed as GroupsUserResult, the member list for that group. The
     * list of groups comes from getAllGroups.
     */
    @GET("api/groups/{id}")
    Call<GroupsUserResult> getAllGroupUsers(@Header("X-Auth") String authToken, @Path("id") String id);

}
