/*
 * Application class: attachBaseContext installs MultiDex, and onCreate then runs the SugarApp
 * setup before it initializes Fresco and Meridian. Its public fields hold e-kit, image and profile
 * lists plus type and tag strings as app-wide state, and nothing in this class sets them.
 */
package com.quarafen.C4IOconclave;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.arubanetworks.meridian.Meridian;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekitlist;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Ekits;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Image;
import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.orm.SugarApp;

import java.util.List;

public class Global extends SugarApp {

    public List<Ekitlist> ekitlists, subList,subFolderList,subFolderDetailsList, ekitdetail;
    public List<Ekits> allList;
    public List<Ekits.SubFolder> subFolders;
    public Ekits.SubFolder subFolder;
    public List<EKitDB> eKitDBs, ekitdetaildb;
    public List<Image> images;
    public String type;

    public List<MyprofileModel> response;
    public String tag;

    @Override
    public void onCreate() {
        // The superclass call runs first, so SugarApp setup finishes before either library starts.
        super.onCreate();
        Fresco.initialize(this);
        Meridian.configure(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before any classes in secondary dex files are loaded.
        MultiDex.install(this);
    }
}
