/*
 * Runs a one-to-one WebRTC video call screen. Once camera and microphone are granted, startCall
 * builds the shared EGL context, the renderers, the peer connection factory, the camera capturer
 * and the local tracks. It then connects a socket.io signalling socket and routes remote video to
 * every sink in renderers, including a frame processor that calls back here with blurred bitmaps
 * and detected counts. Signalling callbacks apply the offer, answer and ICE candidates, and an
 * accepted answer starts a one-second duration timer. releaseCall and hangUp tear down the same
 * resources in the same order: releaseCall only finishes, while hangUp also opens
 * AfterCallActivity.
 */
package com.obrarex.livetalkfreevideochat.docean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.RenderScript;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrarex.livetalkfreevideochat.R;
import com.obrarex.livetalkfreevideochat.activity.AfterCallActivity;
import com.obrarex.livetalkfreevideochat.activity.BaseActivity;
import com.obrarex.livetalkfreevideochat.activity.LocalVideoActivity;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import api.ApiClient;

import blur.FrameAnalyzer;
import blur.FrameBlurrer;
import blur.FrameProcessor;
import blur.RenderScriptHolder;

import signalling.ByeListener;
import signalling.CallSessionManager;
import signalling.CreatedListener;
import signalling.CustomSdpObserver;
import signalling.FullListener;
import signalling.JoinListener;
import signalling.LogListener;
import signalling.MessageListener;
import signalling.RoomListener;
import signalling.SignallingClient;

import videocall.AudioRecordErrorLogger;
import videocall.AudioTrackErrorLogger;
import videocall.BlockUserCancelListener;
import videocall.BlockUserConfirmListener;
import videocall.CallDurationTask;
import videocall.CallScreenStep;
import videocall.CallReportCallback;
import videocall.NegotiationStep;
import videocall.WaitingTimerTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Acts as its own click handler, signalling callback, and both blur and analyzer listener, so the
 * frame processor and signalling client report straight back into this activity's state.
 */
public class DOceanVideoCallActivity extends BaseActivity
        implements View.OnClickListener, SignallingClient.Callback, FrameBlurrer.Listener, FrameAnalyzer.Listener
{
    public SurfaceViewRenderer fullscreenRenderer;
    public SurfaceViewRenderer pipRenderer;
    public TextView durationText;
    public ImageView disconnectButton;
    public ImageView micButton;
    public ImageView switchCameraButton;
    public LinearLayout blockUserView;
    public CameraVideoCapturer videoCapturer;
    public PeerConnectionFactory peerConnectionFactory;
    public MediaConstraints audioConstraints;
    public MediaConstraints videoConstraints;
    public VideoSource videoSource;
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;
    public PeerConnection peerConnection;
    public EglBase rootEglBase;
    /**
     * Saved in onCreate and put back in onDestroy, so the process-wide crash handler is the same
     * after this screen closes.
     */
    public Thread.UncaughtExceptionHandler previousExceptionHandler;
    public SignallingClient signallingClient;
    /**
     * Tracks whether the outgoing audio track is enabled; the mic button flips it together with
     * its icon.
     */
    public boolean micEnabled = true;
    public Timer callTimer;
    public CallDurationTask callTimerTask;
    public final Handler uiHandler = new Handler();
    /**
     * Reset to 0 in onCallConnected; onDestroy formats it with formatDuration and keeps it in
     * Constant for the next call report.
     */
    public long callDurationSeconds = 0;
    /**
     * Set only by the disconnect button. It lets onDestroy skip a second teardown, and
     * AfterCallActivity receives it as an extra.
     */
    public boolean hangUpByButton = false;
    /**
     * Starts true to match the front-first capturer search in startCall; each switch-camera click
     * flips it and sends it to the peer.
     */
    public boolean frontCamera = true;
    public TextView waitingTimeText;
    public LinearLayout waitingLayout;
    public Timer waitingTimer;
    public WaitingTimerTask waitingTimerTask;
    /**
     * Chosen in onCreate as 20 plus nextInt(10), so it lies between 20 and 29 inclusive.
     */
    public long waitingTimeLimit;
    public CallSessionManager sessionManager;
    public AlertDialog blockUserDialog;

    public FrameProcessor frameProcessor;
    public ImageView blurImageView;

    public final Handler delayHandler = new Handler();

    /**
     * openLocalVideo wraps its stored counter back to 1 once it exceeds this value. At its initial
     * 0, every count wraps to 1.
     */
    public int videoFileCount = 0;
    public int fileIndex = 0;
    /**
     * While true, the next blurred bitmap reveals the blur overlay and hides the remote renderer;
     * onBlurredFrame clears it, and onDetectedCount sets it again.
     */
    public final AtomicBoolean blurNeeded = new AtomicBoolean(true);
    /**
     * True while the remote renderer is hidden behind the blur overlay. It starts true because
     * startCall begins with the remote video hidden.
     */
    public final AtomicBoolean videoMuted = new AtomicBoolean(true);
    public boolean remoteFrameSeen = false;
    public RelativeLayout blurLayout = null;

    /**
     * Forwards frames to a target that can be swapped at any time. Both methods share the object's
     * lock, so a target change never interleaves with a frame in flight. With a null target,
     * frames are dropped.
     */
    public static final class VideoSinkProxy implements VideoSink {
        public VideoSink target;

        @Override
        public final synchronized void onFrame(VideoFrame frame) {
            if (target == null) {
                frame.getBuffer();
                return;
            }

            target.onFrame(frame);
        }

        public final synchronized void setTarget(SurfaceViewRenderer target) {
            this.target = target;
        }
    }

    /**
     * Static, so the list is shared by every instance of this activity. startCall fills it only
     * when it is null or empty.
     */
    public static ArrayList sIceServers = new ArrayList<>();
    /**
     * Sinks that the remote video track is attached to in onAddTrack. startCall fills it before
     * creating the PeerConnection, so the list is complete by the time a remote track arrives.
     */
    public final ArrayList renderers = new ArrayList<>();
    public final VideoSinkProxy localSinkProxy = new VideoSinkProxy();
    public final VideoSinkProxy remoteSinkProxy = new VideoSinkProxy();
    public SurfaceTextureHelper surfaceTextureHelper;

    public final boolean blurEnabled = true;

    @Override
    public final void onBackPressed()
    {
        // Does not call super. The activity still closes because releaseCall calls finish() in its
        // finally block.
        releaseCall();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_call_disconnect:
                // Set before hangUp so that the after-call screen receives true, and onDestroy
                // does not release a second time.
                hangUpByButton = true;
                hangUp();
                break;

            case R.id.button_call_switch_camera:
                // The flag is flipped before it is sent, so the peer receives the camera about to
                // be active after switchCamera below.
                frontCamera = !frontCamera;
                pipRenderer.setMirror(frontCamera); // Mirror for self-view
                // Tell the peer which camera is in use
                Log.d("SignallingClient", "ChatMessage() called with: message = [" + frontCamera + "]");
                try {
                    JSONObject message = new JSONObject();
                    message.put("type", "camera");
                    message.put("cameraFlag", frontCamera);
                    // Sent as a "message" event with type "camera". If building or sending it
                    // throws, the error is only logged and the camera still switches.
                    signallingClient.socket.emit("message", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoCapturer.switchCamera(null);
                break;

            case R.id.button_call_toggle_mic:
                // Before startCall runs, there is no track, and the click changes neither the flag
                // nor the icon.
                if (audioTrack != null)
                {
                    if (micEnabled)
                    {
                        micEnabled = false;
                        micButton.setImageResource(R.drawable.ic_mic_off_icon);
                        audioTrack.setEnabled(false);
                    }
                    else
                    {
                        micEnabled = true;
                        micButton.setImageResource(R.drawable.ic_mic_on_icon);
                        audioTrack.setEnabled(true);
                    }
                }
                break;

            case R.id.linBlockUser:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.block_user_title));
                builder.setMessage(getResources().getString(R.string.block_user_message));
                builder.setPositiveButton(getString(R.string.yes), new BlockUserConfirmListener(this));
                builder.setNegativeButton(getString(R.string.no), new BlockUserCancelListener());
                // Kept in a field so that releaseCall and hangUp can dismiss a dialog that is
                // still showing.
                blockUserDialog = builder.create();
                blockUserDialog.show();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onDestroy puts back the process's crash handler.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize the RenderScript helper once
        if (RenderScriptHolder.instance == null) {
            RenderScriptHolder.instance = new RenderScriptHolder();
            RenderScriptHolder.renderScript = RenderScript.create(getApplicationContext());
        }

        setContentView(R.layout.activity_video_call);

        // Initialize blur-related views
        blurImageView = findViewById(R.id.blur_image_view);
        blurLayout = findViewById(R.id.blur_view);
        blurImageView.setVisibility(View.INVISIBLE);

        // Initialize regular views
        fullscreenRenderer = findViewById(R.id.fullscreen_video_view);
        pipRenderer = findViewById(R.id.pip_video_view);
        TextView contactName = findViewById(R.id.contact_name_call);
        contactName.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        durationText = findViewById(R.id.txtCallduration);
        LinearLayout buttonsContainer = findViewById(R.id.buttons_call_container);
        blockUserView = findViewById(R.id.linBlockUser);
        disconnectButton = findViewById(R.id.button_call_disconnect);
        micButton = findViewById(R.id.button_call_toggle_mic);
        switchCameraButton = findViewById(R.id.button_call_switch_camera);
        waitingLayout = findViewById(R.id.relWaitingMessage);
        LinearLayout linearAdsNative = findViewById(R.id.linearAdsNative);
        waitingTimeText = findViewById(R.id.txtWaitingTimeCounter);

        fullscreenRenderer.setOnClickListener(this);
        pipRenderer.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        blockUserView.setOnClickListener(this);

        signallingClient = new SignallingClient();
        waitingLayout.setVisibility(View.VISIBLE);

        // Stops any earlier waiting timer before creating a new one, so only one WaitingTimerTask
        // is ticking at a time.
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }
        if (waitingTimerTask != null) {
            waitingTimerTask.cancel();
            waitingTimerTask = null;
        }

        waitingTimeLimit = 20 + new Random().nextInt(10);
        waitingTimer = new Timer();
        waitingTimerTask = new WaitingTimerTask(this);
        // No initial delay, then one tick every 1000 ms until cancelWaitingTimer runs.
        waitingTimer.schedule(waitingTimerTask, 0, 1000);

        // Reports the previous call, using the peer id and duration that onDestroy stored in
        // Constant.
        ApiClient.getInstance().getService()
                .sendCallReport(Constant.getDeviceId(this), "Sample-VideoCall", Constant.lastCallPeerId, Constant.lastCallDuration)
                .enqueue(new CallReportCallback(this));

        // Request code 1 is the only one onRequestPermissionsResult accepts; the call itself
        // starts only from that callback.
        requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 1);
    }

    @Override
    public final void onDestroy() {
        // Stored before any teardown, so the next onCreate can report this call's length and peer.
        Constant.lastCallDuration = formatDuration(callDurationSeconds);
        Constant.lastCallPeerId = Constant.peerId;
        Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
        // A button hang-up has already released everything and started the after-call screen, so
        // the release is skipped.
        if (!hangUpByButton) {
            releaseCall();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Leaving the foreground ends the call and, through releaseCall's finally block, finishes
        // the activity.
        releaseCall();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the call only when request 1 returns exactly two results, both PERMISSION_GRANTED.
        // Any other outcome closes the activity.
        if (requestCode == 1 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startCall();
        } else {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    // Formats a number of seconds as hh:mm:ss
    public final String formatDuration(long totalSeconds) {
        // Example: 3725 gives seconds 5 and totalMinutes 62. That makes minutes 2 and hours 1, for
        // "01:02:05".
        int seconds = (int) totalSeconds % 60;
        long totalMinutes = (totalSeconds - seconds) / 60L;
        long minutes = totalMinutes % 60L;
        long hours = (totalMinutes - minutes) / 60L;
        return String.format(Locale.getDefault(), "%02d", hours) + ":"
                + String.format(Locale.getDefault(), "%02d", minutes) + ":"
                + String.format(Locale.getDefault(), "%02d", seconds);
    }

    public final void startCall()
    {
        // Added first, so the remote track feeds the fullscreen renderer through this proxy before
        // any other sink.
        renderers.add(remoteSinkProxy);

        // One EGL context is shared by both renderers, the frame processor, the codec factories
        // and the capture texture helper; teardown releases it last.
        rootEglBase = EglBase.create();

        pipRenderer.init(rootEglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), null);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // Draws the small self-view surface above the fullscreen surface.
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true);
        fullscreenRenderer.setEnableHardwareScaler(false);

        // Optional recording of remote video to a file
        String saveRemoteVideoToFile = getIntent().getStringExtra("com.mcastrangertalk.livetalkrandome.SAVE_REMOTE_VIDEO_TO_FILE");
        if (saveRemoteVideoToFile != null)
        {
            try
            {
                // Width and height 0 are passed as given. A failure to open the file is rethrown
                // unchecked and stops startCall.
                renderers.add(new VideoFileRenderer(saveRemoteVideoToFile, 0, 0, rootEglBase.getEglBaseContext()));
            }
            catch (IOException e)
            {
                throw new RuntimeException(
                        "Failed to open video file for output: " + saveRemoteVideoToFile, e);
            }
        }

        if (blurEnabled) {
            // If blur enabled, initialize FrameProcessor
            frameProcessor = new FrameProcessor(rootEglBase.getEglBaseContext(), this, this);
            renderers.add(frameProcessor);
        }

        if (sIceServers == null || sIceServers.size() == 0) {
            sIceServers = new ArrayList<>();
            // One STUN entry and one TURN entry with credentials; they are used only when no
            // servers were set before.
            sIceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
            sIceServers.add(PeerConnection.IceServer.builder("turn:numb.viagenie.ca").setUsername("turn-user@mail.example").setPassword("YOUR_TURN_PASSWORD").createIceServer());
        }

        // Connect to the signalling server and register its events
        signallingClient.callback = this;
        try {
            // Initializes a TLS context with the signalling client's trust managers.
            SSLContext.getInstance("TLS").init(null, signallingClient.trustManagers, null);
            Socket socket = signallingClient.socket = IO.socket(Constant.getSocketUrl());
            socket.connect();
            Log.d("SignallingClient", "init() called");
            // Joins a room straight away only when the client already has a room name; otherwise
            // the listeners below handle room events.
            if (!signallingClient.roomName.isEmpty()) {
                signallingClient.emitInitStatement(signallingClient.roomName);
            }
            signallingClient.socket.on("created", new CreatedListener(signallingClient));
            signallingClient.socket.on("full", new FullListener());
            signallingClient.socket.on("join", new JoinListener(signallingClient));
            // Also listens on an event named after the room, as it stood when startCall ran.
            signallingClient.socket.on(signallingClient.roomName, new RoomListener(signallingClient));
            signallingClient.socket.on("log", new LogListener());
            signallingClient.socket.on("bye", new ByeListener(signallingClient));
            signallingClient.socket.on("message", new MessageListener(signallingClient));
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Must run before PeerConnectionFactory.builder() below, which depends on the native
        // library this loads.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                .setEnableInternalTracer(true)
                .createInitializationOptions());

        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        final DefaultVideoEncoderFactory defaultVideoEncoderFactory =
                new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), /* enableIntelVp8Encoder */ true, /* enableH264HighProfile */ true);

        final DefaultVideoDecoderFactory defaultVideoDecoderFactory =
                new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        final AudioRecordErrorLogger audioRecordErrorCallback = new AudioRecordErrorLogger();

        final AudioTrackErrorLogger audioTrackErrorCallback = new AudioTrackErrorLogger();

        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(JavaAudioDeviceModule.builder(this)
                        .setUseHardwareAcousticEchoCanceler(false)
                        .setUseHardwareNoiseSuppressor(false)
                        .setAudioRecordErrorCallback(audioRecordErrorCallback)
                        .setAudioTrackErrorCallback(audioTrackErrorCallback)
                        .createAudioDeviceModule())
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .createPeerConnectionFactory();

        //Now create a VideoCapturer instance.
        Camera1Enumerator camera1Enumerator = new Camera1Enumerator(false);
        String[] deviceNames = camera1Enumerator.getDeviceNames();
        // Try front-facing first
        Logging.d("FD-LIB", "Looking for front facing cameras.");
        // Uses the first front-facing camera whose capturer can be created.
        for (String deviceName : deviceNames) {
            if (camera1Enumerator.isFrontFacing(deviceName)) {
                Logging.d("FD-LIB", "Creating front facing camera capturer.");
                videoCapturer = camera1Enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    break;
                }
            }
        }
        // Fall back to a camera that is not front-facing
        if (videoCapturer == null) {
            for (String deviceName : deviceNames) {
                if (!camera1Enumerator.isFrontFacing(deviceName)) {
                    videoCapturer = camera1Enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) break;
                }
            }
        }

        //create an AudioSource instance
        audioConstraints = new MediaConstraints();

        if (videoCapturer != null)
        {
            surfaceTextureHelper =
                    SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());
        }

        videoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        audioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        if (videoCapturer != null)
        {
            // Requests 1024x720 at 30 fps; the camera may deliver the closest size it supports.
            videoCapturer.startCapture(1024, 720, 30);
        }

        // The local preview is drawn directly from the track, not through localSinkProxy.
        videoTrack.addSink(pipRenderer);

        Logging.d("FD-LIB", "setSwappedFeeds: false");

        localSinkProxy.setTarget(pipRenderer);
        // Remote frames that reach remoteSinkProxy through renderers are drawn on the fullscreen
        // view.
        remoteSinkProxy.setTarget(fullscreenRenderer);

        // If blur enabled, start with remote video hidden until first frame
        if (blurEnabled) {
            if (fullscreenRenderer != null) {
                // The remote view stays hidden behind the blur layout until onDetectedCount
                // reports a positive count.
                fullscreenRenderer.setVisibility(View.INVISIBLE);
            }
            blurLayout.setVisibility(View.VISIBLE);
        }

        if (fullscreenRenderer != null)
        {
            fullscreenRenderer.setMirror(false);
        }
        if (pipRenderer != null)
        {
            // Only the self-view is mirrored; remote video is shown as received.
            pipRenderer.setMirror(true);
        }

        // The local tracks go out on the PeerConnection; the remote video track goes to every sink
        // in renderers.
        peerConnection = peerConnectionFactory.createPeerConnection(new PeerConnection.RTCConfiguration(sIceServers), new PeerConnection.Observer() {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                // Each local candidate goes to the peer as soon as WebRTC gathers it.
                signallingClient.emitIceCandidate(iceCandidate);
            }

            @Override
            public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
                // Only remote video tracks are attached; remote audio plays without any sink.
                if (receiver.track() instanceof VideoTrack) {
                    for (Object sink : renderers) {
                        ((VideoTrack) receiver.track()).addSink((VideoSink) sink);
                    }
                }
            }
        });
        // Both tracks share the stream id "stream", so the peer sees them as one stream.
        peerConnection.addTrack(videoTrack, Collections.singletonList("stream"));
        peerConnection.addTrack(audioTrack, Collections.singletonList("stream"));

        // Only the side marked as initiator starts negotiation here; the other side waits for
        // onTryToStart or an incoming offer.
        if (signallingClient.isInitiator)
        {
            runOnUiThread(new NegotiationStep(this, 1));
        }
    }

    @Override
    public final void onTryToStart() {
        // Runs the same negotiation step as an initiator does at the end of startCall.
        runOnUiThread(new NegotiationStep(this, 1));
    }

    @Override
    public final void onOfferReceived(JSONObject message) {
        // On the UI thread, where startCall made the PeerConnection.
        runOnUiThread(() -> {
            try {
                // The offer must be set as the remote description before createAnswer can build a
                // matching answer.
                peerConnection.setRemoteDescription(new CustomSdpObserver("localSetRemote"),
                        new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp")));
                peerConnection.createAnswer(new CustomSdpObserver("localCreateAns") {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        super.onCreateSuccess(sessionDescription);
                        // The answer is sent to the peer first and then applied locally, both
                        // inside the success callback, because the description exists only from
                        // that point.
                        signallingClient.emitMessage(sessionDescription);
                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocal"), sessionDescription);
                    }
                }, new MediaConstraints());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onIceCandidateReceived(JSONObject message) {
        runOnUiThread(() -> {
            try {
                // Keys map to the sdpMid, the m-line index and the candidate SDP line. A missing
                // key is logged and the candidate is dropped.
                peerConnection.addIceCandidate(new IceCandidate(message.getString("id"), message.getInt("label"), message.getString("candidate")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onRemoteHangUp() {
        // hangUpByButton stays false on this path, so the after-call screen learns that the peer
        // ended the call.
        runOnUiThread(this::hangUp);
    }

    public final void openLocalVideo()
    {
        SharedPreferences pref = getSharedPreferences("video_c", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Example: a stored count of 2 and a videoFileCount of 5 give 3. With a videoFileCount of
        // 0, every call gives 1.
        int fileCount = pref.getInt("count", 0);
        fileCount += 1;
        if (fileCount > videoFileCount) {
            fileCount = 1;
        }

        // Replace file name in video file path
        String strOldFileName = Constant.videoPath.substring(Constant.videoPath.lastIndexOf("/") + 1);
        int extensionIndex = strOldFileName.lastIndexOf('.');
        // With no dot, or a leading dot only, the extension is empty and the new name ends with a
        // bare dot, such as "video_1.".
        String strExtension = extensionIndex > 0 ? strOldFileName.substring(extensionIndex + 1) : "";
        String newName = "video_" + fileCount + "." + strExtension;
        // String.replace changes every occurrence of the old name in the path, not only the final
        // segment.
        Constant.videoPath = Constant.videoPath.replace(strOldFileName, newName);

        Log.e("EEEE", Constant.videoPath);

        editor.putInt("count", fileCount);
        // Written synchronously, so the new count is on disk before the next screen starts.
        editor.commit();

        startActivity(new Intent(DOceanVideoCallActivity.this, LocalVideoActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Opens the local video screen first, then tears this call down and finishes this
        // activity.
        releaseCall();
    }

    /**
     * Sets both fields to null after cancelling them, so repeated calls do nothing.
     */
    public final void cancelWaitingTimer() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }
        if (waitingTimerTask != null) {
            waitingTimerTask.cancel();
            waitingTimerTask = null;
        }
    }

    @Override
    public final void onCallConnected()
    {
        // Points the proxies at the renderers again, since a release in between may have cleared
        // them.
        localSinkProxy.setTarget(pipRenderer);
        remoteSinkProxy.setTarget(fullscreenRenderer);
        runOnUiThread(new CallScreenStep(this, 3));

        sessionManager = new CallSessionManager(getApplicationContext());
        // Runs with a listener that overrides nothing, so the session manager reports nothing back
        // here.
        sessionManager.start(new CallSessionManager.Listener() {});

        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }

        // The counter restarts at 0 for each connection. CallDurationTask then ticks every 1000 ms
        // with no initial delay.
        callDurationSeconds = 0;
        callTimer = new Timer();
        callTimerTask = new CallDurationTask(this);
        callTimer.schedule(callTimerTask, 0, 1000);
    }

    public final void releaseCall()
    {
        try
        {
            // Timers stop first, so their tasks cannot touch views and fields that are released
            // below.
            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
            if (callTimerTask != null) {
                callTimerTask.cancel();
                callTimerTask = null;
            }
            cancelWaitingTimer();
            // Clearing the targets makes any frames still arriving drop in the proxies instead of
            // reaching renderers that are about to be released.
            remoteSinkProxy.setTarget(null);
            localSinkProxy.setTarget(null);

            // The connection is closed before the capturer, source, factory and EGL context it
            // uses are disposed below.
            if (peerConnection != null)
            {
                peerConnection.close();
                peerConnection = null;
            }
            // Tells the room the call is over before the socket goes down.
            signallingClient.socket.emit("bye", signallingClient.roomName);
            signallingClient.socket.disconnect();
            signallingClient.socket.disconnect();

            if (pipRenderer != null)
            {
                pipRenderer.release();
                pipRenderer = null;
            }
            if (fullscreenRenderer != null)
            {
                fullscreenRenderer.release();
                fullscreenRenderer = null;
            }
            // Capture stops before dispose; the capture thread helper is disposed only further
            // down.
            if (videoCapturer != null)
            {
                videoCapturer.stopCapture();
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (sessionManager != null)
            {
                sessionManager.stop();
                sessionManager = null;
            }
            // Cleanup FrameProcessor if enabled
            if (frameProcessor != null) {
                frameProcessor.release();
                frameProcessor = null;
            }
            // Frees the capture thread, the video source, the factory and the EGL context.
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            // The factory is disposed after the connection and source it created, and before the
            // EGL context its codecs share.
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (rootEglBase != null) {
                rootEglBase.release();
                rootEglBase = null;
            }
            if (blockUserDialog != null && blockUserDialog.isShowing()) {
                blockUserDialog.dismiss();
            }

            PeerConnectionFactory.stopInternalTracingCapture();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs on every path, so a release always closes this screen.
            finish();
        }
    }

    public final void hangUp()
    {
        // Performs the same teardown, in the same order, as releaseCall.
        try
        {
            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
            if (callTimerTask != null) {
                callTimerTask.cancel();
                callTimerTask = null;
            }
            cancelWaitingTimer();
            remoteSinkProxy.setTarget(null);
            localSinkProxy.setTarget(null);

            if (peerConnection != null)
            {
                peerConnection.close();
                peerConnection = null;
            }
            signallingClient.socket.emit("bye", signallingClient.roomName);
            signallingClient.socket.disconnect();
            signallingClient.socket.disconnect();

            if (pipRenderer != null)
            {
                pipRenderer.release();
                pipRenderer = null;
            }
            if (fullscreenRenderer != null)
            {
                fullscreenRenderer.release();
                fullscreenRenderer = null;
            }
            if (videoCapturer != null)
            {
                videoCapturer.stopCapture();
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (sessionManager != null)
            {
                sessionManager.stop();
                sessionManager = null;
            }
            // Cleanup FrameProcessor if enabled
            if (frameProcessor != null) {
                frameProcessor.release();
                frameProcessor = null;
            }
            // Frees the capture thread, the video source, the factory and the EGL context.
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (rootEglBase != null) {
                rootEglBase.release();
                rootEglBase = null;
            }
            if (blockUserDialog != null && blockUserDialog.isShowing()) {
                blockUserDialog.dismiss();
            }

            PeerConnectionFactory.stopInternalTracingCapture();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            Intent mIntent = new Intent(DOceanVideoCallActivity.this, AfterCallActivity.class);
            // Passes the duration text as currently displayed, read in the finally block so it is
            // sent even when teardown threw.
            mIntent.putExtra("callDuration", durationText.getText().toString());
            // True only for the disconnect button; false for a remote hang-up.
            mIntent.putExtra("isHangUpCallByButton", hangUpByButton);
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public final void onBlurredFrame(Bitmap bitmap) {
        // Each bitmap is pushed to the overlay image on the UI thread.
        if (!blurEnabled) return;
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                blurImageView.setImageBitmap(bitmap);

                // Only the first bitmap after blurNeeded is set switches the views, showing the
                // overlay and taking the remote renderer out of layout.
                if (blurNeeded.get()) {
                    blurNeeded.set(false);
                    blurImageView.setVisibility(View.VISIBLE);
                    if (fullscreenRenderer != null) {
                        fullscreenRenderer.setVisibility(View.GONE);
                    }
                    blurLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public final void onDetectedCount(int count) {
        if (!blurEnabled) return;
        // Example sequence 0, 2, 2, 0: the first 0 changes nothing, since the call starts muted;
        // the 2 reveals the video; the second 2 does nothing; the last 0 blurs it again.
        if (count <= 0) {
            // Set once at the first non-positive count and never cleared.
            if (!remoteFrameSeen) {
                remoteFrameSeen = true;
            }

            if (!videoMuted.get()) {
                if (frameProcessor.blurActive != null) {
                    // Turns blurring back on in the processor. blurNeeded then lets the next
                    // blurred bitmap cover the remote renderer.
                    frameProcessor.blurActive.set(true);
                }
                videoMuted.set(true);
                blurNeeded.set(true);
            }
        } else if (videoMuted.get()) {
            if (frameProcessor.blurActive != null) {
                // Stops blurring and unmutes once, at the first positive count while muted; later
                // positive counts change nothing.
                frameProcessor.blurActive.set(false);
            }
            videoMuted.set(false);
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (fullscreenRenderer != null) {
                        fullscreenRenderer.setVisibility(View.VISIBLE);
                    }
                    // The overlay image is hidden 250 ms after the renderer is shown, so the
                    // renderer has time to draw before the overlay goes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            blurImageView.setVisibility(View.INVISIBLE);
                        }
                    }, 250L);
                    blurLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public final void onFailure() {

    }

    @Override
    public final void onRemoteAnswer(JSONObject message) {
        try {
            // Unlike the offer and ICE handlers, this runs on the calling thread instead of being
            // posted to the UI thread.
            peerConnection.setRemoteDescription(
                    new CustomSdpObserver("localSetRemote"),
                    new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm(message.getString("type").toLowerCase()),
                            message.getString("sdp")
                    )
            );

            // After the answer is applied, the room is notified and the call counts as connected,
            // which starts the duration timer.
            signallingClient.notifyRoom(signallingClient.roomName);

            onCallConnected();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
