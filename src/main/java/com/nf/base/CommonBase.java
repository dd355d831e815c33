/*
 * Holds one static delegate that any instance can set through setDelegate and that is read
 * statically. It is null until set.
 */
package com.nf.base;

public class CommonBase{
    static CommonBase m_delegate;
    public static CommonBase getDelegate(){
        return m_delegate;
    }

    public void setDelegate(CommonBase delegate){
        m_delegate = delegate;
    }

    //Login
    public void login(int loginType){

    }

    //Logout
    public void logout(int type){

    }

    public void exitGame(){

    }
}
