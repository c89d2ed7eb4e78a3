package com.fenrolia.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the home screen hands to the search screen.
 */
public final class HomeContract {
    private HomeContract() {
    }

    /**
     * A suggested search term, shown in the search screen's grid.
     */
    public static final class HotWord implements Parcelable {
        public final String word;

        public HotWord(String word) {
            this.word = word;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(word);
        }

        public static final Creator<HotWord> CREATOR = new Creator<HotWord>() {
            @Override
            public HotWord createFromParcel(Parcel source) {
                return new HotWord(source.readString());
            }

            @Override
            public HotWord[] newArray(int size) {
                return new HotWord[size];
            }
        };
    }
}
