/*
 * Adapts a list of MediaMetaData to rows showing title, description, artwork loaded by Universal
 * Image Loader and a play-state icon, and also drives interstitial ads from row taps. The
 * constructor keeps the list per instance in items and in the static playlist. Rows, counts and
 * clicks read playlist, which createFilter swaps for a filtered list, while updateItem and
 * replaceItems edit items. AppConfig.adNetwork chooses which ad network is set up and shown. Taps
 * are counted in AppConfig.clickCount, and an ad is shown once that count reaches
 * AppConfig.interstitialInterval.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cylatro.config.AppConfig;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;
import com.mopub.mobileads.MoPubInterstitial;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class MediaCardAdapter extends BaseAdapter {

    /**
     * Shared by all instances; getCount, getItem and getView read this list, so it decides which
     * rows exist and which item a tap reports.
     */
    public static List<MediaMetaData> playlist;
    /**
     * The unfiltered list given to the constructor; filtering searches it, and updateItem and
     * replaceItems change it in place.
     */
    private List<MediaMetaData> items;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both tints come from the same white color resource: playTint colours the play icon and the
     * running equalizer, equalizerTint the paused one.
     */
    private ColorStateList playTint;
    private ColorStateList equalizerTint;
    /**
     * Static, so every row's click handler reaches the same ad object, and each new adapter
     * replaces the one made by earlier adapters.
     */
    public static InterstitialAd admobInterstitial;
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static MoPubInterstitial mopubInterstitial;

    public OnCardClickListener itemClickListener;
    public interface OnCardClickListener {
        void onItemClick(MediaMetaData mediaItem);
    }

    /**
     * Starts loading an interstitial at construction so one may be ready when a tap asks for it.
     * The APPODEAL and MOPUB branches cast context to Activity, so for those networks the context
     * must be an Activity or the cast throws ClassCastException. STARTAPP and any other value set
     * nothing up here.
     */
    public MediaCardAdapter(Context context, List<MediaMetaData> items) {
        this.items = items;
        playlist = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        playTint = ColorStateList.valueOf(context.getResources().getColor(R.color.md_white_1000));
        equalizerTint = ColorStateList.valueOf(context.getResources().getColor(R.color.md_white_1000));
        if (AppConfig.adNetwork.equals("ADMOB")){
            admobInterstitial = new InterstitialAd(this.context);
            admobInterstitial.setAdUnitId(AppConfig.admobInterstitialId);
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        } else if (AppConfig.adNetwork.equals("FACEBOOK")){
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this.context, AppConfig.facebookInterstitialId);
            facebookInterstitial.loadAd();
        } else if (AppConfig.adNetwork.equals("APPODEAL")){
            Appodeal.initialize((Activity)context, AppConfig.appodealAppKey, Appodeal.INTERSTITIAL, null);
        }else if (AppConfig.adNetwork.equals("MOPUB")){
            mopubInterstitial = new MoPubInterstitial((Activity)context, AppConfig.mopubInterstitialId);
            mopubInterstitial.load();
        }
    }

    /**
     * A playing item gets the equalizer animation, started so it moves; a paused item gets the
     * same equalizer left unstarted, so it stays still; stopped and every other state fall back to
     * the play icon. The cast in the playing case needs R.drawable.equalizer to be an
     * AnimationDrawable.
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
     * Returns a new Filter on each call. Matching is a case-insensitive substring test on
     * description or title that keeps the original order, and an empty string restores the full
     * items list. For example, "love" keeps an item titled "First Love" and drops one whose title
     * and description both lack it.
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
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing the static playlist changes what every instance shows, and
                // notifyDataSetChanged makes the list redraw from it.
                playlist = (ArrayList<MediaMetaData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Finds the entry to replace first by equals and then by a case-insensitive media id match. If
     * neither matches, nothing is replaced, but the list is still told to redraw. Rows come from
     * playlist, so the new object appears only while playlist is the same list as items, as after
     * construction or an empty search.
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

            if (index >= 0 && index < items.size()) {
                items.set(index, item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties items and refills it from the given list, so items stays the same list object; while
     * playlist is that list, the rows change too.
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

    public void setOnItemClickListener(OnCardClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Reuses a recycled row when one is passed in, taking its cached views from the tag, and
     * inflates a new row only otherwise. Every bind sets the text, icon and artwork again and
     * attaches a fresh listener for this position, since a recycled row still carries the previous
     * item's content and listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = inflater.inflate(R.layout.list_item, null);
            holder.imageArt = convertView.findViewById(R.id.img_mediaArt);
            holder.playState = convertView.findViewById(R.id.img_playState);
            holder.title = convertView.findViewById(R.id.text_mediaTitle);
            holder.desc = convertView.findViewById(R.id.text_mediaDesc);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        MediaMetaData mediaItem = playlist.get(position);
        holder.title.setText(mediaItem.getMediaTitle());
        holder.desc.setText(mediaItem.getMediaDesc());
        holder.playState.setImageDrawable(createStateIcon(context, mediaItem.getPlayState()));

        final String mediaUrl = mediaItem.getMediaArt();
        imageLoader.displayImage(mediaUrl, holder.imageArt);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(playlist.get(position));
                }
                // With interstitialInterval "3", taps at counts 0, 1 and 2 take the else branch
                // and raise the count to 3, so the fourth tap shows an ad and resets the count to
                // 0: one ad every fourth tap. Integer.parseInt throws NumberFormatException if the
                // interval is not a whole number.
                if (AppConfig.clickCount >= Integer.parseInt(AppConfig.interstitialInterval)) {
                    switch (AppConfig.adNetwork) {
                        case "ADMOB":
                            final ProgressDialog dialog = new ProgressDialog(context);
                            dialog.setMessage("load ads...");
                            dialog.show();
                            // Keeps a progress dialog up for 3000 ms (the 1000 ms ticks do
                            // nothing), then dismisses it and shows the ad if it has loaded. A new
                            // load starts either way so the next ad can be ready.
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
                    // Below the threshold no ad is shown, but ADMOB and MOPUB start another load,
                    // and FACEBOOK loads only when no ad is already loaded, so an ad is more
                    // likely to be ready once the count is reached.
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
     * Caches the four views of one row; getView stores it as the row's tag.
     */
    public static class CardViewHolder {
        public ImageView imageArt;
        public TextView title;
        public ImageView playState;
        public TextView desc;
    }
}
