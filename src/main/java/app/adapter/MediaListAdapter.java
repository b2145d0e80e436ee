/*
 * Adapts a list of MediaMetaData to rows showing title, description, Picasso-loaded artwork and a
 * black-tinted play-state icon, and shows interstitial ads after a number of row taps. The list is
 * held per instance in items and in the static playlist. Drawing, counting and taps read playlist,
 * which the filter swaps out, while updateItem and replaceItems edit items. AppConfig.adNetwork
 * selects the ad network. Taps in this adapter and in MediaCardAdapter feed the same
 * AppConfig.clickCount, which decides when an ad appears.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cylatro.config.AppConfig;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;
import com.mopub.mobileads.MoPubInterstitial;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends BaseAdapter {

    /**
     * Static and shared by every MediaListAdapter, separate from MediaCardAdapter.playlist; it is
     * what getCount, getItem and getView read.
     */
    public static List<MediaMetaData> playlist;
    /**
     * The full list from the constructor; the filter searches it, and updateItem and replaceItems
     * modify it in place.
     */
    private List<MediaMetaData> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Both tints use the same black color resource; equalizerTint applies only to the paused
     * equalizer.
     */
    private ColorStateList playTint;
    private ColorStateList equalizerTint;
    /**
     * Static ad objects shared by every row's click handler and replaced whenever a new adapter is
     * built for the matching network.
     */
    public static InterstitialAd admobInterstitial;
    public static MoPubInterstitial mopubInterstitial;
    public static com.facebook.ads.InterstitialAd facebookInterstitial;

    public OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemClick(MediaMetaData mediaItem);
    }

    /**
     * Begins an interstitial load up front so an ad may be ready by the time the tap threshold is
     * reached. For MOPUB and APPODEAL the context is cast to Activity, so it must be one for those
     * networks. STARTAPP needs no setup here.
     */
    public MediaListAdapter(Context context, List<MediaMetaData> items) {
        this.items = items;
        playlist = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        playTint = ColorStateList.valueOf(context.getResources().getColor(R.color.md_black_1000));
        equalizerTint = ColorStateList.valueOf(context.getResources().getColor(R.color.md_black_1000));
        if (AppConfig.adNetwork.equals("ADMOB")){
            admobInterstitial = new InterstitialAd(this.context);
            admobInterstitial.setAdUnitId(AppConfig.admobInterstitialId);
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        } else if (AppConfig.adNetwork.equals("FACEBOOK")){
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this.context, AppConfig.facebookInterstitialId);
            facebookInterstitial.loadAd();
        } else if (AppConfig.adNetwork.equals("MOPUB")){
            mopubInterstitial = new MoPubInterstitial((Activity)context, AppConfig.mopubInterstitialId);
            mopubInterstitial.load();
        } else if (AppConfig.adNetwork.equals("APPODEAL")){
            Appodeal.initialize((Activity)context, AppConfig.appodealAppKey, Appodeal.INTERSTITIAL, null);
        }
    }

    /**
     * Chooses the icon by playback state: a started, animated equalizer when playing, the same
     * equalizer standing still when paused, and the play icon for stopped or any other state.
     * R.drawable.equalizer must be an AnimationDrawable for the playing cast to succeed.
     */
    private Drawable createStateIcon(Context context, int state) {
        Drawable drawable;
        switch(state) {
            case PlaybackStateCompat.STATE_PLAYING:
                AnimationDrawable animationDrawable = (AnimationDrawable)ContextCompat.getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(animationDrawable, playTint);
                animationDrawable.start();
                return animationDrawable;
            case PlaybackStateCompat.STATE_PAUSED:
                drawable = ContextCompat.getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(drawable, equalizerTint);
                return drawable;
            case PlaybackStateCompat.STATE_STOPPED:
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_play);
                DrawableCompat.setTintList(drawable, playTint);
                return drawable;
        }
    }

    /**
     * Builds a fresh Filter for each call. A non-empty query keeps, in their original order, the
     * items whose description or title contains it ignoring case, so "blue" matches a title "Blue
     * Night". An empty query returns the complete items list.
     */
    public Filter createFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String searchStr = constraint.toString();
                List<MediaMetaData> filtered;

                if (searchStr.isEmpty()) {
                    filtered = items;
                } else {
                    String query = searchStr.toLowerCase();
                    ArrayList<MediaMetaData> results = new ArrayList<>();
                    for (MediaMetaData data : items) {
                        if (data.getMediaDesc().toLowerCase().contains(query) ||
                                data.getMediaTitle().toLowerCase().contains(query)) {
                            results.add(data);
                        }
                    }
                    filtered = results;
                }

                FilterResults filterResults = new FilterResults();
                // This runs on a worker thread, so playlist is assigned only in publishResults.
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the static playlist changes the rows of every MediaListAdapter at once,
                // and notifyDataSetChanged redraws them.
                playlist = (ArrayList<MediaMetaData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks for the entry to replace by equals first, then by media id ignoring case, and replaces
     * it in items. With no match, nothing changes but a redraw is still requested. The change
     * shows in the rows only while playlist and items are the same list, which holds after
     * construction or after an empty search.
     */
    public void updateItem(MediaMetaData item) {
        if (items != null && item != null) {
            int index = items.indexOf(item);

            // indexOf method uses only equals method to determine index
            // but we need to consider id too ,since we may receive items each with unique id
            if (index == -1) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getMediaId().equalsIgnoreCase(item.getMediaId())) {
                        index = i;
                        break;
                    }
                }
            }

            // When nothing matched, index is still -1, and this range test keeps set from being
            // called.
            if (index >= 0 && index < items.size()) {
                items.set(index, item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears items and copies in the given entries rather than adopting the caller's list, so
     * playlist keeps pointing at the same object when the two are shared.
     */
    public void replaceItems(List<MediaMetaData> items) {
        if (this.items != null) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Inflates a row only when no recycled view is supplied and otherwise takes the cached views
     * from its tag. Text, icon, artwork and the click listener are all set on every bind, because
     * a recycled row still shows the previous item and holds its listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item, null);
            holder.imageArt = convertView.findViewById(R.id.img_mediaArt);
            holder.playState = convertView.findViewById(R.id.img_playState);
            holder.title = convertView.findViewById(R.id.text_mediaTitle);
            holder.desc = convertView.findViewById(R.id.text_mediaDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaMetaData mediaItem = playlist.get(position);
        holder.title.setText(mediaItem.getMediaTitle());
        holder.desc.setText(mediaItem.getMediaDesc());
        holder.playState.setImageDrawable(createStateIcon(context, mediaItem.getPlayState()));

        final String mediaUrl = mediaItem.getMediaArt();
        Picasso.get().load(mediaUrl).into(holder.imageArt);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(playlist.get(position));
                }
                // If interstitialInterval is "2", taps at counts 0 and 1 only increment; the third
                // tap meets 2 >= 2, shows an ad and resets to 0, so ads appear every third tap. A
                // non-numeric interval makes parseInt throw NumberFormatException.
                if (AppConfig.clickCount >= Integer.parseInt(AppConfig.interstitialInterval)) {
                    switch (AppConfig.adNetwork) {
                        case "ADMOB":
                            final ProgressDialog dialog = new ProgressDialog(context);
                            dialog.setMessage("load ads...");
                            dialog.show();
                            // Waits 3000 ms behind a progress dialog, with 1000 ms ticks that do
                            // nothing, then dismisses the dialog and shows the ad if it is loaded.
                            // A new load is requested in both cases.
                            new CountDownTimer(3000, 1000) {
                                public void onFinish() {
                                    // When timer is finished
                                    dialog.dismiss();
                                    if (admobInterstitial.isLoaded()) {
                                        admobInterstitial.show();
                                        admobInterstitial.loadAd(new AdRequest.Builder().build());
                                    } else {
                                        admobInterstitial.loadAd(new AdRequest.Builder().build());
                                    }
                                }
                                public void onTick(long millisUntilFinished) {
                                    // millisUntilFinished    The amount of time until finished.
                                }
                            }.start();
                            break;
                        // StartApp and Appodeal are shown through their own static calls, without
                        // a loaded check here.
                        case "STARTAPP":
                            StartAppAd.showAd(context);
                            break;
                        case "FACEBOOK":
                            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                facebookInterstitial.show();
                                facebookInterstitial.loadAd();
                            }else {
                                facebookInterstitial.loadAd();
                            }
                            break;
                        case "APPODEAL":
                            Appodeal.show((Activity) context, Appodeal.INTERSTITIAL);
                            break;
                        case "MOPUB":
                            if (mopubInterstitial.isReady()) {
                                mopubInterstitial.show();
                                mopubInterstitial.load();
                            } else {
                                mopubInterstitial.load();
                            }
                            break;
                        default:
                            break;
                    }
                    AppConfig.clickCount = 0;
                } else {
                    // No ad is shown on these taps, but loads are kept going: ADMOB and MOPUB
                    // request one each time, and FACEBOOK requests one only when nothing is
                    // already loaded.
                    switch (AppConfig.adNetwork) {
                        case "ADMOB":
                            admobInterstitial.loadAd(new AdRequest.Builder().build());
                            break;
                        case "FACEBOOK":
                            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                            }else {
                                facebookInterstitial.loadAd();
                            }
                            break;
                        case "MOPUB":
                            mopubInterstitial.load();
                            break;
                        default:
                            break;
                    }
                    AppConfig.clickCount++;
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row's four views so getView can skip findViewById when a row is reused.
     */
    public static class ViewHolder {
        public ImageView imageArt;
        public TextView title;
        public ImageView playState;
        public TextView desc;
    }
}
