/*
 * Collects eleven String values, one int Uarea_id and two File references, each a public field
 * with a plain getter and setter. The class is not Serializable. The File fields hold only paths;
 * nothing here opens, reads or checks those files.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.File;

public class UserUpdateInfo  {
    public String U_type;//用户类型
    public String Uname;//姓名
    public String Urole;//用户权限
    public String Ucompany;//公司昵称
    /**
     * An int, so an area never set reads as 0, the same as an explicit id of 0.
     */
    public int Uarea_id;//区域
    public String Ucompany_address;//公司地址
    public String Uself_introduction;//用户介绍
    public String Uposition_header;//头衔
    public String Uphone;//手机号
    public String Uwx;//微信号
    public String Uqq;//QQ号
    public String Umain_brand;//主营业务
    /**
     * A File is only a path and may point to nothing; a null here is returned unchanged by the
     * getter.
     */
    public File Uavatar;//头像
    public File Uqr_code;//微信二维码

    /**
     * Accessors list the avatar pair first but otherwise follow field order; each assigns or
     * returns its field with no checks.
     */
    public File getUavatar() {
        return Uavatar;
    }

    public void setUavatar(File uavatar) {
        Uavatar = uavatar;
    }

    public String getU_type() {
        return U_type;
    }

    /**
     * The parameter differs from the field only in letter case, so the bare assignment reaches the
     * field. A parameter spelled exactly like the field would need a this. prefix.
     */
    public void setU_type(String u_type) {
        U_type = u_type;
    }

    public String getUname() {
        return Uname;
    }

    public void setUname(String uname) {
        Uname = uname;
    }

    public String getUrole() {
        return Urole;
    }

    public void setUrole(String urole) {
        Urole = urole;
    }

    public String getUcompany() {
        return Ucompany;
    }

    public void setUcompany(String ucompany) {
        Ucompany = ucompany;
    }

    public int getUarea_id() {
        return Uarea_id;
    }

    public void setUarea_id(int uarea_id) {
        Uarea_id = uarea_id;
    }

    public String getUcompany_address() {
        return Ucompany_address;
    }

    public void setUcompany_address(String ucompany_address) {
        Ucompany_address = ucompany_address;
    }

    public String getUself_introduction() {
        return Uself_introduction;
    }

    public void setUself_introduction(String uself_introduction) {
        Uself_introduction = uself_introduction;
    }

    public String getUposition_header() {
        return Uposition_header;
    }

    public void setUposition_header(String uposition_header) {
        Uposition_header = uposition_header;
    }

    public String getUphone() {
        return Uphone;
    }

    public void setUphone(String uphone) {
        Uphone = uphone;
    }

    public String getUwx() {
        return Uwx;
    }

    public void setUwx(String uwx) {
        Uwx = uwx;
    }

    public String getUqq() {
        return Uqq;
    }

    public void setUqq(String uqq) {
        Uqq = uqq;
    }

    public String getUmain_brand() {
        return Umain_brand;
    }

    public void setUmain_brand(String umain_brand) {
        Umain_brand = umain_brand;
    }

    public File getUqr_code() {
        return Uqr_code;
    }

    public void setUqr_code(File uqr_code) {
        Uqr_code = uqr_code;
    }
}
