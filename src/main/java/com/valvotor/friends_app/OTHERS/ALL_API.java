package com.valvotor.friends_app.OTHERS;

public class ALL_API {

    public static String Login_Api = "https://app.backend.example/classmate/signin.php";
    public static String Register_Api = "https://app.backend.example/classmate/signup.php";
    public static String Forgot_password_Api = "https://app.backend.example/classmate/forgotpassword.php";
    public static String Change_password_Api = "https://app.backend.example/classmate/changepassword.php";
    public static String Country_Api = "https://app.backend.example/classmate/getcountry.php";
    public static String Ins_Type_Api = "https://app.backend.example/classmate/getinstitutiontype.php";
    public static String Institution_Api = "https://app.backend.example/classmate/getinstitution.php";
    public static String Join_Group_Api = "https://app.backend.example/classmate/groupadd.php";
    public static String Group_LIST_Api = "https://app.backend.example/classmate/groupload.php";
    public static String Friend_LIST_Api = "https://app.backend.example/classmate/groupdetail.php";
    public static String Delete_API = "https://app.backend.example/classmate/groupdelete.php";

    public static String Profile_View_API = "https://app.backend.example/classmate/profileview.php";
    public static String Profile_Image_API = "https://app.backend.example/classmate/profileimageupdate.php";
    public static String Profession_Save_Api = "https://app.backend.example/classmate/professionadd.php";
    public static String Profession_AutoSearch_Api = "https://app.backend.example/classmate/professioncompanyload.php";
    public static String Profession_View_Api = "https://app.backend.example/classmate/professionview.php";
    public static String Profession_Delete_Api = "https://app.backend.example/classmate/professiondelete.php";
    public static String Update_Family_Api = "https://app.backend.example/classmate/familyedit.php";
    public static String Add_Family_Api = "https://app.backend.example/classmate/familyadd.php";
    public static String Family_View_Api = "https://app.backend.example/classmate/familyview.php";
    public static String Family_Delete_Api = "https://app.backend.example/classmate/familydelete.php";

    public static String Business_CatLoad_Api = "https://app.backend.example/classmate/businesscategoryload.php";
    public static String Add_Business_Api = "https://app.backend.example/classmate/mybusinessadd.php";
    public static String Business_List_Api = "https://app.backend.example/classmate/mybusinessview.php";
    public static String Business_DELETE_Api = "https://app.backend.example/classmate/mybusinessdelete.php";

    public static String Add_Institution_Api = "https://app.backend.example/classmate/addinstitution.php";
    public static String City_Api = "https://app.backend.example/classmate/getcity.php";
    public static String Add_City_Api = "https://app.backend.example/classmate/addcity.php";
    public static String Year_Api = "https://app.backend.example/classmate/getclassyear.php";

    public static String Class_Api = "https://app.backend.example/classmate/getclass.php";
    public static String Add_Class_Api = "https://app.backend.example/classmate/addclass.php";
    public static String DASH_COUNT_Api = "https://app.backend.example/classmate/dashboard.php";
    public static String DASH_USERS_Api = "https://app.backend.example/classmate/gettotalusers.php";

}
