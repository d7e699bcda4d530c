/*
 * Presents a full-screen preview of one item to share, chosen by the ShareType in the arguments:
 * audio and video play in an ExoPlayer, images load from a file through Picasso, text goes into a
 * TextView and HTML into a WebView, all taken from the one path string. The share targets pass the
 * mime type and path to ShareHelper, after a storage-permission check for every mime type except
 * text/plain. A recommendation list shows up to six DudeModel entries whose ids are not among the
 * installed ones, and a native ad layout is shown only when its ad loads. onCreateDialog reads the
 * arguments, then initViews binds the views and loads recommendations and ads, and only then is
 * the type-specific preview set up; onDestroy stops and releases the player.
 */
package vellaro.bananaone.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.DudeList;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.dialog.share.ShareHelper;
import vellaro.bananaone.ui.widget.RecommendItemView;
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout;

import app.core.data.source.local.DudeRepository;
import adkit.core.callback.LoadCallback;
import app.core.util.AdManager;
import app.core.util.BroadcastHelper;
import app.core.util.RandomUtil;
import app.core.util.ToastHelper;
import com.cyraren.lagusleep.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment implements View.OnClickListener,
        Player.EventListener{

    /**
     * TEXT and HTML both map to text/plain in getMimeType, so sharing them skips the permission
     * check; for them the path argument holds the text itself or the address given to the WebView.
     */
    public static enum ShareType
    {
        IMAGE,AUDIO,VIDEO,TEXT,HTML
    }
    private ShareType  shareType;
    private RelativeLayout audioLayout;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private LinearLayout recommendLayout;
    /**
     * Every loaded model whose id is not found in the installed list, rebuilt on each
     * loadRecommendations call; only a window of at most six is displayed.
     */
    public List<DudeModel> recommendedModels;

    private ImageView imageView;
    private TextView titleView,textView;
    private ImageButton backButton,replayButton;
    private ShareHelper shareHelper;

    private String mimeType;
    private String filePath;

    private DataSource.Factory dataSourceFactory;
    private WebView webView;

    private NativeAdsLayout adsLayout;

    /**
     * Checked in hasStoragePermission only on API 23 and above.
     */
    private String[] requiredPermissions={Manifest.permission.READ_EXTERNAL_STORAGE};

    private void loadRecommendations()
    {
        // Reset first, so the size check below sees an empty list when loading throws.
        recommendedModels=new ArrayList<>();
        try
        {
            DudeList list= DudeRepository.load(getActivity());

            if(list!=null)
            {
                // Candidates come only from a non-empty list with the recommend flag set in
                // AdManager; otherwise the list stays empty and the layout is hidden.
                if(!(list.getDudes()==null||list.getDudes().isEmpty())&& AdManager.getInstance(getActivity()).isRecommendEnabled())
                {

                    String ids=BroadcastHelper.getInstalledPackages(getContext());
                    for(DudeModel model:list.getDudes())
                    {
                        // The id string is comma-separated, so only the whole id counts as present,
                        // not an id that is contained in a longer one.
                        if(!(","+ids).contains(","+model.getId()+","))
                        {
                            recommendedModels.add(model);
                        }
                    }
                }
            }


        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if(recommendedModels!=null&&recommendedModels.size()>0)
        {
            recommendLayout.setVisibility(View.VISIBLE);
            //do recommendation sampling
            int startIndex=0;
            // With more than 8 candidates the start index comes from RandomUtil.randomInt(0,
            // size-7), leaving room for six; e.g. 10 candidates call randomInt(0, 3). With 8 or
            // fewer the window starts at 0.
            if(recommendedModels.size()>8)
            {
                startIndex= RandomUtil.randomInt(0,recommendedModels.size()-1-6);
            }
            // Stops after six items or at the end of the list, whichever comes first; e.g. 5
            // candidates show all five, and 7 show the first six.
            for(int i=startIndex;i<(startIndex+6)&&i<recommendedModels.size();i++)
            {
                addRecommendation(recommendedModels.get(i));
            }

        }else
        {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasStoragePermission()
    {
        // Below API 23 the check always passes; from API 23 on, the loop stops at the first
        // permission not granted and the method returns false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            boolean denied=false;
            if(requiredPermissions!=null)
            {
                for(String item:requiredPermissions)
                {
                    denied=ContextCompat.checkSelfPermission(getActivity(),item)!= PackageManager.PERMISSION_GRANTED;
                    if(denied)
                    {
                        break;
                    }
                }
            }
            if(denied)
            {
                return false;
            }
        }
        return true;
    }

    private void initPlayer()
    {
        // A new player is built on each call; it gets a media source only when the file exists.
        player=new SimpleExoPlayer.Builder(getContext()).build();
        dataSourceFactory = new DefaultDataSourceFactory(
                getContext(),
                Util.getUserAgent(getContext(), "mediaPlayerSample"));
        // filePath is read as a local file path; a missing file only shows a toast and leaves the
        // player unprepared and unattached to the view.
        File file=new File(filePath);
        if(file.exists()) {

            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(filePath));

            if (player != null) {
                // The two false arguments keep the player's position and state; playback starts as
                // soon as it is ready, and this dialog listens so the replay button can appear at
                // the end.
                player.prepare(audioSource,false,false);
                player.setPlayWhenReady(true);
                player.addListener(this);
            }
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            playerView.setPlayer(player);
            playerView.requestFocus();

            playerView.setControllerHideOnTouch(false);
            playerView.setControllerAutoShow(true);
            playerView.showController();
        }else {
            ToastHelper.getInstance(getActivity()).show("Check Path");
        }

        // Replay stays hidden until onPlayerStateChanged reports STATE_ENDED.
        replayButton.setVisibility(View.GONE);

    }

    /**
     * Releases only; onDestroy() stops the player first.
     */
    private void releasePlayer()
    {
        if(player!=null)
        {
            player.release();
        }
    }

    private void showPermissionMessage()
    {
        ToastHelper.getInstance(getActivity()).show(getActivity().getString(R.string.check_permission));
    }

    private void initViews(View view)
    {
        //init player
        audioLayout=view.findViewById(R.id.myLayoutAudioPreview);
        playerView=view.findViewById(R.id.playerView);
        replayButton=view.findViewById(R.id.myImageButtonReplay);
        replayButton.setOnClickListener(this);


        titleView=view.findViewById(R.id.myTextViewTitle);
        backButton=view.findViewById(R.id.myButtonBack);
        backButton.setOnClickListener(this);
        imageView=view.findViewById(R.id.myImageViewPreview);

        textView=view.findViewById(R.id.myTextViewText);

        webView=view.findViewById(R.id.webview);

        adsLayout=view.findViewById(R.id.myFaceBookAdsLayout);
        if(adsLayout!=null)
        {
            // The ad layout is shown only when an ad loads, and hidden when loading fails.
            adsLayout.setOnLoadedResponse(new LoadCallback() {
                @Override
                public void onFailed() {
                    adsLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    adsLayout.setVisibility(View.VISIBLE);
                }
            });
        }



        recommendLayout=view.findViewById(R.id.myLayoutRecoment);


        view.findViewById(R.id.myShareLayoutMail).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutFacebook).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutMessenger).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutInstagram).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutGoogle).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutTwitter).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutWhatsapp).setOnClickListener(this);
        view.findViewById(R.id.myShareLayoutMore).setOnClickListener(this);

        // Runs after recommendLayout is bound, because loadRecommendations adds items to it and
        // sets its visibility.
        loadRecommendations();
        {
            replayButton.setVisibility(View.GONE);
            // The ad layout stays hidden until a load succeeds; the callback is set before
            // loadAds, so the result reaches it.
            adsLayout.setVisibility(View.GONE);
            adsLayout.setOnLoadedResponse(new LoadCallback() {
                @Override
                public void onFailed() {
                    adsLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    adsLayout.setVisibility(View.VISIBLE);
                }
            });
            adsLayout.loadAds();

        }
    }

    /**
     * Playback ends and the player is released when the dialog is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player!=null)
        {
            player.stop();
        }

        releasePlayer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.FullNoTransparentDialog);
        builder.setView(view);
        AlertDialog dialog=builder.create();


        Bundle bundle=getArguments();

        // The arguments come from newInstance; the type key and the path key differ in case, and
        // each must match the key written there.
        shareType=(ShareType)bundle.getSerializable("key_TYPE");

        shareHelper=ShareHelper.getInstance(getActivity());
        // Derived before initViews so the share buttons have a mime type as soon as they are
        // wired.
        mimeType=getMimeType(shareType);
        filePath=bundle.getString("KEY_PATH");
        // Must run before the type branches below, which use the views it binds.
        initViews(view);

        if(shareType==ShareType.AUDIO||shareType==ShareType.VIDEO)
        {
            //init player
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            // A null path shows a toast instead of a preview, and no player is created.
            if(filePath!=null)
            {
                initPlayer();
            }else {
                ToastHelper.getInstance(getActivity()).show("Check Message");
            }
        }
        else if(shareType==ShareType.IMAGE)
        {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            audioLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            if(filePath!=null)
            {
                // Image files need read permission; without it only a message is shown and the
                // preview stays empty.
                if(hasStoragePermission())
                {
                    Picasso.get().load(new File(filePath)).into(imageView);
                }else {
                    showPermissionMessage();
                }

            }else {
                ToastHelper.getInstance(getActivity()).show("Check Message");
            }

        }
        else if(shareType==ShareType.TEXT)
        {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            if(filePath!=null)
            {
                // For TEXT the path argument carries the text itself.
                textView.setText(filePath);
            }else {
                ToastHelper.getInstance(getActivity()).show("Check Message");
            }

        }else if(shareType==ShareType.HTML)
        {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            if(filePath!=null)
            {
                // For HTML the path argument is handed to loadUrl as it is.
                webView.loadUrl(filePath);
            }else {
                ToastHelper.getInstance(getActivity()).show("Check Message");
            }
        }


        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.myShareLayoutMail)
        {
            // Only text/plain shares skip this check; image, audio and video shares without
            // permission show a message and return before ShareHelper is called. The same gate
            // guards every share target below.
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }

            shareHelper.shareViaGmail(mimeType,filePath);
        }
        else if(v.getId()==R.id.myShareLayoutFacebook)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareViaFacebook(mimeType,filePath);
        }else
        if(v.getId()==R.id.myShareLayoutInstagram)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareViaInstagram(mimeType,filePath);
        }else
        if(v.getId()==R.id.myShareLayoutMessenger)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareViaMessenger(mimeType,filePath);
        }else
        if(v.getId()==R.id.myShareLayoutGoogle)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareViaGooglePlus(mimeType,filePath);
        }else
        if(v.getId()==R.id.myShareLayoutTwitter)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareViaTwitter(mimeType,filePath);
        }else
        if(v.getId()==R.id.myShareLayoutWhatsapp)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareViaWhatsApp(mimeType,filePath);
        }else
        if(v.getId()==R.id.myShareLayoutMore)
        {
            if(!mimeType.equals("text/plain"))
            {
                if(!hasStoragePermission())
                {
                    showPermissionMessage();
                    return;
                }
            }
            shareHelper.shareMore(mimeType,filePath);
        }
        else
        if(v.getId()==R.id.myButtonBack)
        {
            dismiss();
        }else if(v.getId()==R.id.myImageButtonReplay)
        {
            if(player!=null)
            {
                // Seeking to the start restarts playback, since playWhenReady stays true from
                // initPlayer.
                player.seekTo(0L);
                replayButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the ended state is handled; a replay click hides the button again.
        if(playbackState==Player.STATE_ENDED)
        {
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys must match those read in onCreateDialog; the path is a file path for IMAGE, AUDIO
     * and VIDEO, the text for TEXT and the address for HTML.
     */
    public static ShareDialog newInstance(ShareType shareType,String filePath)
    {

        ShareDialog shareDialog=new ShareDialog();
        Bundle bundle=new Bundle();

        bundle.putSerializable("key_TYPE",shareType);
        bundle.putString("KEY_PATH",filePath);
        shareDialog.setArguments(bundle);

        return shareDialog;
    }

    private void addRecommendation(DudeModel model)
    {
        RecommendItemView recommendItemView=new RecommendItemView(getActivity(),model);
        // Each item fills the layout's width and is stacked below the previous one.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recommendLayout.addView(recommendItemView,layoutParams);
    }

    /**
     * Any type other than IMAGE, AUDIO and VIDEO, that is TEXT or HTML, maps to text/plain, which
     * onClick treats as needing no storage permission.
     */
    private String getMimeType(ShareType shareType)
    {
        switch (shareType)
        {
            case IMAGE:
                return "image/*";
            case AUDIO:
                return "audio/*";
            case VIDEO:
                return "video/*";
                default:
                    return "text/plain";
        }
    }
}
