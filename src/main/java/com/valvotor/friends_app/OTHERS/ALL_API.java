/*
 * Holds the server addresses the app calls, each made by appending a script name to one base
 * address. The fields are static and computed once, when the class is first loaded, so the
 * classmate.api property must be set before any of them is read; assigning BASE afterward leaves
 * every address below unchanged.
 */
package com.valvotor.friends_app.OTHERS;

public class ALL_API {

    // Every address is built on this base; the system property classmate.api points it at another server.
    static String BASE = System.getProperty("classmate.api", "https://app.backend.example/classmate/");

    /**
     * Plain concatenation adds no separator, so a base given through the property needs its
     * trailing slash; a base ending in /classmate/ gives .../classmate/signin.php, while one
     * ending in /classmate gives .../classmatesignin.php.
     */
    public static String Login_Api = BASE + "signin.php";
    public static String Register_Api = BASE + "signup.php";
    public static String Forgot_password_Api = BASE + "forgotpassword.php";
    public static String Change_password_Api = BASE + "changepassword.php";
    public static String Country_Api = BASE + "getcountry.php";
    public static String Ins_Type_Api = BASE + "getinstitutiontype.php";
    public static String Institution_Api = BASE + "getinstitution.php";
    public static String Join_Group_Api = BASE + "groupadd.php";
    public static String Group_LIST_Api = BASE + "groupload.php";
    public static String Friend_LIST_Api = BASE + "groupdetail.php";
    public static String Delete_API = BASE + "groupdelete.php";

    /**
     * These fields are public and not final, so any class may reassign one address without
     * affecting the others.
     */
    public static String Profile_View_API = BASE + "profileview.php";
    public static String Profile_Image_API = BASE + "profileimageupdate.php";
    public static String Profession_Save_Api = BASE + "professionadd.php";
    public static String Profession_AutoSearch_Api = BASE + "professioncompanyload.php";
    public static String Profession_View_Api = BASE + "professionview.php";
    public static String Profession_Delete_Api = BASE + "professiondelete.php";
    public static String Update_Family_Api = BASE + "familyedit.php";
    public static String Add_Family_Api = BASE + "familyadd.php";
    public static String Family_View_Api = BASE + "familyview.php";
    public static String Family_Delete_Api = BASE + "familydelete.php";

    public static String Business_CatLoad_Api = BASE + "businesscategoryload.php";
    public static String Add_Business_Api = BASE + "mybusinessadd.php";
    public static String Business_List_Api = BASE + "mybusinessview.php";
    public static String Business_DELETE_Api = BASE + "mybusinessdelete.php";

    public static String Add_Institution_Api = BASE + "addinstitution.php";
    public static String City_Api = BASE + "getcity.php";
    public static String Add_City_Api = BASE + "addcity.php";
    public static String Year_Api = BASE + "getclassyear.php";

    public static String Class_Api = BASE + "getclass.php";
    public static String Add_Class_Api = BASE + "addclass.php";
    public static String DASH_COUNT_Api = BASE + "dashboard.php";
    public static String DASH_USERS_Api = BASE + "gettotalusers.php";

}
