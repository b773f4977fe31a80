/*
 * Pairs a proxy's name and URL from JSON with a locally kept selected flag, and carries all three
 * through Android Parcels.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * name and URL are nullable because Parcel.readString returns null when null was written.
 */
data class ProxyServer (@SerializedName("name") val name:String?, @SerializedName("URL") val URL:String?, @Expose var selected:Boolean = false):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(URL)
        // The flag travels as an int, and createFromParcel reads any nonzero value as true.
        parcel.writeInt(if(selected)1 else 0)
    }

    class Creator : Parcelable.Creator<ProxyServer> {
        override fun createFromParcel(parcel: Parcel): ProxyServer {
            return ProxyServer(parcel.readString(), parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ProxyServer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProxyServer> = Creator()
    }
}
