/*
 * Keeps one Google Play Games saved-game snapshot open for the signed-in player and passes its
 * UTF-8 text between the snapshot service and the game's listener as JSON. Silent sign-in on each
 * resume leads to a load. The save name comes from shared preferences, the server's list of saves,
 * the save picker, or a generated name. The chosen snapshot is opened with manual conflict
 * resolution and reported through onSnapshotLoaded. writeSnapshot and resolvedSnapshot work on the
 * held mCurSnapshot and share the isWriteBytes flag, so a second call while one is running gets
 * status 2; both report through onSnapshotResult with the caller's callback name.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.nf.google.data.SnapshotData;
import com.nf.google.data.SnapshotDataList;
import com.nf.google.data.SnapshotResult;

import core.FirebaseManager2;
import settings.SettingKeys;
import json.JsonUtil;
import tools.FeatureFlags;
import tools.Logger;
import tools.SharedPrefs;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SaveGame {

    private static final String TAG = "nf_google_play_games_lib";
    /**
     * Key in SharedPrefs under which the chosen save name survives restarts. An empty stored value
     * means no save has been chosen, which makes loadPlayerSnapshot ask the server for the list of
     * saves.
     */
    private static final String SaveLocalSnapshotName = "SaveLocalSnapshotName";
    private final Activity mActivity;

    /**
     * Snapshot currently open for reading and writing. It is null until the first successful open,
     * is replaced after each commit and each conflict resolution, and is discarded by
     * changedPlayerSnapshot.
     */
    private Snapshot mCurSnapshot;
    /**
     * Other version returned when an open reports a conflict, null otherwise; together with
     * mConflictId it is what resolvedSnapshot needs before it will run.
     */
    private Snapshot mConflictSnapshot;
    private String mConflictId;

    /**
     * Unique name of the snapshot that doLoadPlayerSnapshot opens. It is also written into the
     * description of every commit.
     */
    String mCurrentSaveName;

    private SnapshotsClient mSnapshotsClient;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Read once from FeatureFlags. When false, mSnapshotsClient stays null and the load,
     * player-change and activity-result entry points return at once.
     */
    private final boolean isOpenSnapshot ;

    /**
     * Request code that showSavedGamesUI passes to startActivityForResult and onActivityResult
     * matches to clear the showing flag.
     */
    private static final int RC_SAVED_GAMES = 9009;

    /**
     * When true and the server holds more than one save, the picker is shown instead of reading
     * every save in turn.
     */
    private final boolean  isShowSavedGamesUI;

    /**
     * Passed to the picker as its allow-create switch; a new save chosen there arrives in
     * onActivityResult as EXTRA_SNAPSHOT_NEW.
     */
    private final boolean isAllowAdd ;

    /**
     * Passed to the picker as its allow-delete switch.
     */
    private final boolean isAllowDelete;

    /**
     * Version picked by resolvedSnapshot, held only until its resolve task completes.
     */
    private Snapshot mResolveSnapshot;
    /**
     * True while a commit or a conflict resolution is in flight. It is cleared on every completion
     * path of both operations.
     */
    private boolean isWriteBytes=false;

    /**
     * Position and total for the one-by-one multi-load. The index counts up from 0, and the batch
     * ends when it reaches the count.
     */
    int mMultipleSnapshotsIndex = 0;
    int mMultipleSnapshotsCount = 0;
    /**
     * Handles and conflict id of the save being read in the multi-load, kept apart from
     * mCurSnapshot so a batch read does not disturb the save used for writing.
     */
    private Snapshot mLoadMultipleSnapshot;
    private Snapshot mLoadMultipleConflictSnapshot;
    private String mLoadMultipleConflictId;

    /**
     * Last account passed to onConnected. It is compared by reference to tell a new sign-in from a
     * repeated one.
     */
    GoogleSignInAccount mSignedInAccount = null;

    /**
     * Reads the four feature flags once. The snapshots client is created only when snapshots are
     * enabled. The sign-in client adds the Drive app-folder scope to the default games sign-in
     * options.
     */
    protected SaveGame(Activity activity) {
        mActivity = activity;

        isOpenSnapshot=FeatureFlags.getBoolean(SettingKeys.isOpenSnapshot);
        isShowSavedGamesUI=FeatureFlags.getBoolean(SettingKeys.isShowSavedGamesUI);
        isAllowAdd= FeatureFlags.getBoolean(SettingKeys.isAllowAdd);
        isAllowDelete= FeatureFlags.getBoolean(SettingKeys.isAllowDelete);
        if (isOpenSnapshot) {
            mSnapshotsClient = PlayGames.getSnapshotsClient(mActivity);
        } else {
            Logger.info(TAG, "not open Snapshot");
        }

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());

    }

    /**
     * Every resume re-runs silent sign-in, so returning to the game either reloads the snapshot or
     * reports a player change.
     */
    public void onResume() {
        Logger.info(TAG, "onResume");
        signInSilently();
    }

    void signInSilently() {

        Logger.info(TAG, "signInSilently");

        // The listener is registered against the activity, so the Tasks library removes it when
        // the activity stops and a late result is not delivered to a stopped activity.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Logger.info(TAG, "signInSilently(): success" );
                            onConnected(task.getResult());
                        } else {
                            Logger.info(TAG, "signInSilently(): failure" + task.getException() );
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * A different account object only notifies a player change and does not load here. The same
     * object again reloads the current player's snapshot directly through doLoadPlayerSnapshot,
     * skipping the stored-name and server-list checks of loadPlayerSnapshot.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Logger.info(TAG, "onConnected(): connected to Google APIs");
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            onAccountChanged(googleSignInAccount);
        }
        else
        {
            doLoadPlayerSnapshot( NFGPGames.getInstance().getPlayerId());
        }

    }

    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {


        Logger.info(TAG, "googleSignInAccount .getId() " + googleSignInAccount .getId());

        Logger.info(TAG, "getPlayerId() " + NFGPGames.getInstance().getPlayerId());

        // Passes the player id held by NFGPGames, not the account id logged above.
        NFGPGames.getInstance().onPlayerChanged(NFGPGames.getInstance().getPlayerId());
    }

    private void onDisconnected() {
        Logger.info(TAG, "onDisconnected()");
    }


    /**
     * Reuses the stored name when one exists; only the two-argument form with isManual true forces
     * a new one.
     */
    public String GetNewSaveName(String playerId) {
        return GetNewSaveName( playerId ,false);
    }

    // Reuses the stored save name unless none exists or a new one is forced
    public String GetNewSaveName(String playerId, boolean isManual) {

        // The stored name is returned unchanged unless it is empty or a fresh name is forced.
        String StrSaveName=SharedPrefs.getString( SaveLocalSnapshotName, "");

        if (TextUtils.isEmpty(StrSaveName)||isManual) {
            // A new name is the player id followed by a random 281-bit number written in base 13,
            // which is at most 76 digits; player "p1" gives "p1" plus those digits. It is stored
            // at once, so the next call without isManual returns the same name.
            StrSaveName = playerId + new BigInteger(281, new Random()).toString(13);
             SharedPrefs.putString( SaveLocalSnapshotName, StrSaveName);
        }

        return StrSaveName;
    }

    /**
     * Passes isFirstLoad true, which loadPlayerSnapshot hands to load as its force-reload switch
     * when no name is stored.
     */
    public void LoadSnapshotByPlayerId( ) {

        Logger.logValue(TAG, "loadSnapshot playerId ", NFGPGames.getInstance().getPlayerId());

        loadPlayerSnapshot( NFGPGames.getInstance().getPlayerId(),true);
    }

    /**
     * Storing the name first makes loadPlayerSnapshot find a non-empty stored name and open it
     * directly instead of listing the server's saves.
     */
    public void loadSnapshot(String saveName) {

        Logger.logValue(TAG, "loadSnapshot saveName ", saveName);

        mCurrentSaveName = saveName;

        SharedPrefs.putString( SaveLocalSnapshotName, mCurrentSaveName);

        loadPlayerSnapshot( NFGPGames.getInstance().getPlayerId(),false);
    }

    /**
     * Opens a snapshot from metadata such as the result of a commit; used by writeSnapshot to get
     * a writable handle back.
     */
    Task<SnapshotsClient.DataOrConflict<Snapshot>> OpenSnapshot( SnapshotMetadata snapshotMetadata) {
        return mSnapshotsClient.open(snapshotMetadata);
    }

    public void changedPlayerSnapshot(String playerId) {


        if (!isOpenSnapshot)
        {
            return;
        }

        // Discarding the open handle and dropping the name makes doLoadPlayerSnapshot choose the
        // name again from storage. isFirstLoad set to true forces a fresh list when storage is empty.
        if (mCurSnapshot != null) {
            // discardAndClose drops any unsaved changes in the old player's snapshot before the
            // handle is forgotten.
            mSnapshotsClient.discardAndClose(mCurSnapshot);
        }
        mCurSnapshot = null;
        mCurrentSaveName = "";
        loadPlayerSnapshot( playerId,true);

    }

    /**
     * Starts each batch with an empty result list; the caller must already have set
     * mMultipleSnapshotsIndex and mMultipleSnapshotsCount.
     */
    void loadMultipleSnapshots(SnapshotMetadataBuffer snapshots) {


        doLoadMultipleSnapshots(snapshots
                , SnapshotDataList.Create());

    }


    // Opens the snapshots one after another and reports them together once all are read
    void doLoadMultipleSnapshots(final SnapshotMetadataBuffer snapshots, final SnapshotDataList result) {



        // Needs index below count and an unreleased buffer. The name is captured here because the
        // listener below reports it after the open completes.
        String saveName = snapshots.get(mMultipleSnapshotsIndex).getUniqueName();

        // Opens by name, creating the save if it is missing, with manual conflict resolution so
        // both versions of a conflict reach the game.
        mSnapshotsClient.open( saveName, true,
                SnapshotsClient.RESOLUTION_POLICY_MANUAL)
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // If the open failed, getResult throws, so this continuation fails and the
                        // listener below records the save with status 2.
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                        // The bytes returned here are not used by the listener, which reads the
                        // contents again from mLoadMultipleSnapshot.
                        if (!result.isConflict()) {
                            mLoadMultipleSnapshot = result.getData();


                            try {
                                mLoadMultipleConflictSnapshot = null;
                                return mLoadMultipleSnapshot.getSnapshotContents().readFully();
                            } catch (IOException e) {
                                Logger.error(TAG, "Error while reading Snapshot." + e.getMessage());
                            }
                        } else {

                            // On a conflict both versions and the conflict id are kept, and the
                            // listener reports them side by side.
                            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                            mLoadMultipleSnapshot = conflict.getSnapshot();
                            mLoadMultipleConflictSnapshot = conflict.getConflictingSnapshot();
                            mLoadMultipleConflictId = conflict.getConflictId();

                            return null;
                        }

                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> task) {

                        // Every entry carries the player id and save name whatever the outcome;
                        // status 1 marks a read save and 2 a failed one.
                        SnapshotData snapshotData = SnapshotData.Create();
                        snapshotData.playerId = NFGPGames.getInstance().getPlayerId();
                        snapshotData.saveName = saveName;
                        if (task.isSuccessful()) {
                            snapshotData.status = 1;

                            snapshotData.snapshotSaveTime = mLoadMultipleSnapshot.getMetadata().getLastModifiedTimestamp();
                            try {


                                byte[] data = mLoadMultipleSnapshot.getSnapshotContents().readFully();
                                // Empty contents become "{}" so the game always receives JSON
                                // object text for a save.
                                if (data.length == 0) {
                                    snapshotData.snapshotData = "{}";
                                } else {

                                    snapshotData.snapshotData = new String(data, StandardCharsets.UTF_8);
                                }
                                Logger.logValue(TAG, "data.snapshotData ", snapshotData.snapshotData);
                            } catch (IOException e) {
                                Logger.error(TAG, "Error while reading Snapshot." + e.getMessage());
                            }

                            // A held conflicting version marks the entry as a conflict and adds
                            // its text, time and conflict id.
                            if (mLoadMultipleConflictSnapshot != null) {

                                try {
                                    byte[] data = mLoadMultipleConflictSnapshot.getSnapshotContents().readFully();
                                    if (data.length == 0) {
                                        snapshotData.conflictSnapshotData = "{}";
                                    } else {
                                        snapshotData.conflictSnapshotData = new String(data, StandardCharsets.UTF_8);
                                    }

                                    Logger.logValue(TAG, "data.conflictSnapshotData ", snapshotData.conflictSnapshotData);

                                } catch (IOException e) {
                                    Logger.error(TAG, "Error while reading conflict Snapshot ." + e.getMessage());
                                }

                                snapshotData.conflictSnapshotSaveTime = mLoadMultipleConflictSnapshot.getMetadata().getLastModifiedTimestamp();
                                snapshotData.isConflict = true;
                                snapshotData.conflictId = mLoadMultipleConflictId;
                            } else {
                                snapshotData.isConflict = false;
                                // Without a conflict the conflict text is still "{}" so the field
                                // is never left unset for the JSON.
                                snapshotData.conflictSnapshotData = "{}";

                            }
                            result.snapshotDatas.add(snapshotData);
                        } else {
                            // A failed open still adds an entry, with status 2 and "{}" for both
                            // texts, so the list keeps one entry per save.
                            Logger.error(TAG, "打开失败");

                            snapshotData.snapshotData = "{}";
                            snapshotData.conflictSnapshotData = "{}";
                            snapshotData.status = 2;
                            result.snapshotDatas.add(snapshotData);

                        }

                        // The index advances on success and on failure, so one unreadable save
                        // does not stall the batch.
                        mMultipleSnapshotsIndex++;

                        // These are closed and cleared before the next open, so the next
                        // snapshot's listener cannot see this snapshot's handles or conflict id.
                        if (mLoadMultipleSnapshot != null) {
                            mSnapshotsClient.discardAndClose(mLoadMultipleSnapshot);
                        }
                        if (mLoadMultipleConflictSnapshot != null) {
                            mSnapshotsClient.discardAndClose(mLoadMultipleConflictSnapshot);
                        }
                        mLoadMultipleSnapshot=null;
                        mLoadMultipleConflictSnapshot=null;
                        mLoadMultipleConflictId="";

                        // With a count of 3 the index goes 0, 1, 2, 3, and the third completion
                        // sends the whole list as JSON, recycles it and releases the metadata
                        // buffer.
                        if (mMultipleSnapshotsIndex >= mMultipleSnapshotsCount) {
                            NFGPGames.getInstance().getListener().onMultipleSnapshotsLoaded(JsonUtil.toJson(result));
                            result.ToRecycle();
                            snapshots.release();
                        } else {
                            // The next open starts only from this completion listener, so saves
                            // are opened strictly one after another.
                            doLoadMultipleSnapshots(snapshots, result);
                        }

                    }
                });

    }


    /**
     * Decides which save to open for the player. A stored name opens directly. With no stored
     * name, the server list decides: no saves creates a new one, one save is adopted and stored,
     * and several saves go to the picker or to a batch read. isFirstLoad is passed to load as its
     * force-reload switch.
     */
    public void loadPlayerSnapshot(final String playerId, final boolean isFirstLoad) {
        if (!isOpenSnapshot) {
            return;
        }

        if(mSnapshotsClient==null) {

            return;
        }

        // An empty player id is reported at once as status 2 without touching the snapshot
        // service.
        if (TextUtils.isEmpty(playerId)) {
            Logger.error(TAG, "playerId is null");
            SnapshotData snapshotData = SnapshotData.Create();
            snapshotData.playerId = playerId;
            snapshotData.status = 2;
            NFGPGames.getInstance().getListener().onSnapshotLoaded(JsonUtil.toJson(snapshotData));
            snapshotData.ToRecycle();
            return;
        }

        String SaveName= SharedPrefs.getString( SaveLocalSnapshotName, "");
        if(TextUtils.isEmpty(SaveName)) {

            mSnapshotsClient
                    .load(isFirstLoad)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>>() {

                        @Override
                        public void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
                            if (task.isSuccessful()) {

                                // With no saves on the server, doLoadPlayerSnapshot generates a
                                // name and the open creates the save.
                                if(task.getResult().get().getCount()==0)
                                {
                                    task.getResult().get().release();
                                    doLoadPlayerSnapshot(playerId);
                                }else if(task.getResult().get().getCount()==1)
                                {
                                    // The only save's name is adopted and stored before the buffer
                                    // is released, so later loads skip the server list.
                                    mCurrentSaveName= task.getResult().get().get(0).getUniqueName();
                                    task.getResult().get().release();

                                    SharedPrefs.putString( SaveLocalSnapshotName, mCurrentSaveName);

                                    doLoadPlayerSnapshot(playerId);

                                } else {
                                    if(isShowSavedGamesUI)
                                    {
                                        // The buffer is released here because the picker returns
                                        // its choice through onActivityResult instead.
                                        task.getResult().get().release();
                                        showSavedGamesUI();
                                    }else {

                                        // The index and count must be set before
                                        // loadMultipleSnapshots, because doLoadMultipleSnapshots
                                        // stops once the index reaches the count. It releases
                                        // the buffer once the last save is read.
                                        mMultipleSnapshotsIndex =0;
                                        mMultipleSnapshotsCount=task.getResult().get().getCount();

                                        loadMultipleSnapshots(task.getResult().get());
                                    }
                                }

                            } else {
                                // A failed listing is reported as status 2 for the player, with no
                                // save name.
                                Logger.error(TAG, "加载快照列表失败, " + task.getException());

                                SnapshotData snapshotData = SnapshotData.Create();
                                snapshotData.playerId = playerId;
                                snapshotData.status = 2;
                                NFGPGames.getInstance().getListener().onSnapshotLoaded(JsonUtil.toJson(snapshotData));
                                snapshotData.ToRecycle();

                            }
                        }
                    });
        }else
        {
            doLoadPlayerSnapshot( playerId);
        }
    }

    /**
     * Opens mCurrentSaveName and reports it through onSnapshotLoaded. With no open snapshot and no
     * current name, it takes the stored or a newly generated name. A current name that differs
     * from the stored one is only logged, and the current name is used. With a snapshot already
     * open, the name is used as is.
     */
    void doLoadPlayerSnapshot(final String playerId) {
        if (mCurSnapshot == null) {
            if (TextUtils.isEmpty(mCurrentSaveName)) {

                mCurrentSaveName = GetNewSaveName( playerId);

            } else {

                // This call also writes a generated name into storage when storage is empty, even
                // though that name is not used here.
                String newName=GetNewSaveName( playerId);
                if (!mCurrentSaveName.equals( newName)) {

                    Logger.logValue(TAG, "快照名字不一样 ", mCurrentSaveName);

                }
            }
        } else {
            Logger.logValue(TAG, "loadSnapshotMetadataBuffer 已有快照 mCurrentSaveName ", mCurrentSaveName);
            Logger.logValue(TAG, "loadSnapshotMetadataBuffer 已有快照 getUniqueName ", mCurSnapshot.getMetadata().getUniqueName());

        }

        Logger.logValue(TAG, "loadSnapshotMetadataBuffer mCurrentSaveName ", mCurrentSaveName);
        // Creates the save if it does not exist and keeps conflicts for the game to resolve.
        mSnapshotsClient.open(mCurrentSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MANUAL)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.error(TAG, "Error while opening Snapshot." + e.getMessage());
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // getResult throws when the open failed, which fails this continuation and
                        // sends the listener to its error branch.
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                        if (!result.isConflict()) {
                            // mConflictSnapshot is cleared on a clean open, so a conflict from an
                            // earlier open cannot make resolvedSnapshot act on a stale version.
                            mCurSnapshot = result.getData();

                            try {
                                mConflictSnapshot = null;
                                return mCurSnapshot.getSnapshotContents().readFully();
                            } catch (IOException e) {
                                Logger.error(TAG, "Error while reading Snapshot." + e.getMessage());
                            }
                        } else {

                            // Both versions and the conflict id stay held after reporting, so
                            // resolvedSnapshot can be called later with the game's choice.
                            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                            mCurSnapshot = conflict.getSnapshot();
                            mConflictSnapshot = conflict.getConflictingSnapshot();
                            mConflictId = conflict.getConflictId();
                            return null;
                        }

                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> task) {
                        // Status 1 carries the save name, the last-modified time and the text read
                        // from the held snapshot.
                        if (task.isSuccessful()) {
                            Logger.info(TAG, "成功打开快照");
                            SnapshotData snapshotData = SnapshotData.Create();
                            snapshotData.status = 1;
                            snapshotData.playerId = playerId;
                            snapshotData.snapshotSaveTime = mCurSnapshot.getMetadata(). getLastModifiedTimestamp();
                            snapshotData.saveName=mCurrentSaveName;
                            try {

                                byte[] data = mCurSnapshot.getSnapshotContents().readFully();
                                if (data.length == 0) {
                                    snapshotData.snapshotData = "{}";

                                } else {
                                    snapshotData.snapshotData = new String(data, StandardCharsets.UTF_8);

                                }

                                Logger.logValue(TAG, "data.snapshotData ", snapshotData.snapshotData);

                            } catch (IOException e) {

                                Logger.error(TAG, "Error while reading Snapshot." + e.getMessage());

                            }

                            if (mConflictSnapshot != null) {

                                try {

                                    byte[] data = mConflictSnapshot.getSnapshotContents().readFully();
                                    if (data.length == 0) {
                                        snapshotData.conflictSnapshotData = "{}";
                                    } else {
                                        snapshotData.conflictSnapshotData = new String(data, StandardCharsets.UTF_8);
                                    }

                                    Logger.logValue(TAG, "data.conflictSnapshotData ", snapshotData.conflictSnapshotData);

                                } catch (IOException e) {
                                    Logger.error(TAG, "Error while reading conflict Snapshot ." + e.getMessage());
                                }

                                snapshotData.conflictSnapshotSaveTime = mConflictSnapshot.getMetadata().getLastModifiedTimestamp();
                                snapshotData.isConflict = true;
                                snapshotData.conflictId = mConflictId;
                                // Reports the conflict with both texts and times; the game answers
                                // by calling resolvedSnapshot with the conflict still held here.
                                NFGPGames.getInstance().getListener().onSnapshotLoaded(JsonUtil.toJson(snapshotData));
                            } else {
                                snapshotData.isConflict = false;
                                snapshotData.conflictSnapshotData = "{}";
                                NFGPGames.getInstance().getListener().onSnapshotLoaded(JsonUtil.toJson(snapshotData));

                            }
                            // Recycled only after the listener has been given its JSON string.
                            snapshotData.ToRecycle();

                        } else {
                            // A failed open reports status 2 with the name that was tried.
                            Logger.error(TAG, "打开失败," + task.getException());
                            SnapshotData snapshotData = SnapshotData.Create();
                            snapshotData.playerId = playerId;
                            snapshotData.saveName=mCurrentSaveName;
                            snapshotData.status = 2;
                            NFGPGames.getInstance().getListener().onSnapshotLoaded(JsonUtil.toJson(snapshotData));
                            snapshotData.ToRecycle();
                        }

                    }
                });
    }


    /**
     * Settles the held conflict. useprovidedsnapshot true keeps the conflicting version, and false
     * keeps mCurSnapshot. A missing conflict, conflict id or current snapshot gives status 2
     * without any service call.
     */
    public void resolvedSnapshot(boolean useprovidedsnapshot, final String callBack) {

        if (mConflictSnapshot == null || TextUtils.isEmpty(mConflictId) || mCurSnapshot == null) {
            Logger.error(TAG, "resolvedSnapshot is null");
            SnapshotResult retObjet = SnapshotResult.Create();
            retObjet.callBackName = callBack;
            retObjet.status = 2;
            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
            retObjet.ToRecycle();
            return;
        }

        // A commit or another resolve still in flight makes this call fail at once rather than
        // queue.
        if (isWriteBytes) {
            Logger.error(TAG, "resolvedSnapshot is WriteBytes");
            SnapshotResult retObjet = SnapshotResult.Create();
            retObjet.callBackName = callBack;
            retObjet.status = 2;
            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
            retObjet.ToRecycle();
            return;
        }

        // Set before the async resolve, so a writeSnapshot issued meanwhile is rejected.
        isWriteBytes=true;

        mResolveSnapshot=mCurSnapshot;

         if (useprovidedsnapshot) {

             mResolveSnapshot=mConflictSnapshot;

        }

        Task<SnapshotsClient.DataOrConflict<Snapshot>> resolved = mSnapshotsClient.resolveConflict(mConflictId,
                mResolveSnapshot );

        resolved.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                SnapshotResult retObjet = SnapshotResult.Create();
                retObjet.callBackName = callBack;
                if (task.isSuccessful()) {
                    retObjet.status = 1;

                    // The resolve can itself come back as a new conflict; that is reported as
                    // status 2, and the held conflict fields are left as they were.
                    if (task.getResult().isConflict()) {
                        Logger.error(TAG, "resolvedSnapshot Or conflict !!!!");
                        retObjet.status = 2;
                    } else {

                        // On a clean resolve the conflict is cleared, the resolved version becomes
                        // the current snapshot, and its text is returned in snapshotData.
                        mConflictId = "";
                        mConflictSnapshot = null;

                        mCurSnapshot = task.getResult().getData();
                        isWriteBytes=false;

                        try {

                            byte[] data = mCurSnapshot.getSnapshotContents().readFully();
                            if (data.length == 0) {
                                retObjet.snapshotData = "{}";
                            } else {
                                retObjet.snapshotData = new String(data, StandardCharsets.UTF_8);
                            }

                            Logger.logValue(TAG, "result.snapshotData ", retObjet.snapshotData);

                        } catch (IOException e) {
                            Logger.error(TAG, "Error while reading Snapshot." + e.getMessage());
                        }
                    }

                } else {
                    retObjet.status = 2;
                }

                NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
                retObjet.ToRecycle();

                // Cleared on every outcome, success or failure, so later writes and resolves are
                // not blocked.
                mResolveSnapshot = null;
                isWriteBytes=false;
            }
        });

    }


    /**
     * Writes the game's text into the current snapshot and commits it, then reports status 1 only
     * after the committed save has been reopened without a conflict. Every other path reports
     * status 2 and clears isWriteBytes.
     */
    public void writeSnapshot(final String saveData, final String callBack) {

        // No open snapshot means nothing to write into, for example before the first load has
        // completed.
        if (mCurSnapshot == null) {

            Logger.error(TAG, "screenshot is null");

            SnapshotResult retObjet = SnapshotResult.Create();
            retObjet.callBackName = callBack;
            retObjet.status = 2;
            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
            retObjet.ToRecycle();

            return;
        }

        if (isWriteBytes) {
            Logger.error(TAG, "writeSnapshot is WriteBytes");
            SnapshotResult retObjet = SnapshotResult.Create();
            retObjet.callBackName = callBack;
            retObjet.status = 2;
            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
            retObjet.ToRecycle();
            return;
        }

        isWriteBytes=true;


        // The text is stored as UTF-8 bytes, matching the UTF-8 decoding used when saves are
        // loaded.
        byte[] contents = saveData.getBytes(StandardCharsets.UTF_8);


        Date dateNow=new Date();
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss");

        // The description shows the formatted local time after "Save date:", then a line break and
        // the save name after "Save Name:"; it is what the picker displays for the save.
        String description="Save date:"+formatter.format(dateNow)+"\n Save Name:"+mCurrentSaveName;

        Logger.logValue(TAG, "saveData ", saveData);

        try {


            // Exceptions thrown before the task exists, such as from writing the bytes or taking
            // the screenshot, are caught by the outer catch and reported as status 2.
            Task<SnapshotMetadata> commitTask = writeSnapshot(mCurSnapshot, contents,
                    getScreenShot(), description);


            commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                @Override
                public void onComplete(Task<SnapshotMetadata> task) {
                    Logger.info(TAG, "writeSnapshot Complete");
                    if (task.isSuccessful()) {
                        try {
                            // Reopen the committed snapshot so later writes have an open one
                            OpenSnapshot(task.getResult())
                                    .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                        @Override
                                        public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                                            SnapshotResult retObjet = SnapshotResult.Create();
                                            retObjet.callBackName = callBack;
                                            // A reopen that returns a conflict counts as a failed
                                            // write for the caller.
                                            if (task.isSuccessful() && !task.getResult().isConflict()) {
                                                retObjet.status = 1;
                                                mCurSnapshot = task.getResult().getData();
                                            } else {
                                                retObjet.status = 2;
                                            }
                                            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
                                            retObjet.ToRecycle();
                                            isWriteBytes=false;
                                        }
                                    });
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                            SnapshotResult retObjet = SnapshotResult.Create();
                            retObjet.callBackName = callBack;
                            retObjet.status = 2;
                            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
                            retObjet.ToRecycle();
                            isWriteBytes=false;
                        }
                    } else {

                        SnapshotResult retObjet = SnapshotResult.Create();
                        retObjet.callBackName = callBack;
                        retObjet.status = 2;
                        NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
                        retObjet.ToRecycle();
                        isWriteBytes=false;

                    }

                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            SnapshotResult retObjet = SnapshotResult.Create();
            retObjet.callBackName = callBack;
            retObjet.status = 2;
            NFGPGames.getInstance().getListener().onSnapshotResult(JsonUtil.toJson(retObjet));
            retObjet.ToRecycle();
            isWriteBytes=false;
        }
    }

    /**
     * Replaces the whole contents with the given bytes and commits them with a cover image and
     * description; commitAndClose closes the handle passed in.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot,
                                                 byte[] data, Bitmap coverImage, String desc) {

        snapshot.getSnapshotContents().writeBytes(data);

        if(Logger.isEnabled()){
            Logger.logValue(TAG, "data size：", Logger.valueOf( data.length));

            // The size check only logs, and only when logging is enabled; the commit goes ahead
            // either way. 3 * 1024 * 1024 is 3145728 bytes.
            if(data.length>=3*1024*1024)
            {
                Logger.error(TAG, "data size exceed 3145728(3M)");
            }
        }

        // coverImage is whatever getScreenShot returned, which is null when the capture failed.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setCoverImage(coverImage)
                .setDescription(desc)
                .build();

        return mSnapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    /**
     * Marks the saved-games screen as showing until onActivityResult sees RC_SAVED_GAMES. The
     * picker lists at most 5 saves, and adding and deleting follow the feature flags. If the
     * picker intent cannot be obtained, the error goes to handleException.
     */
    public void showSavedGamesUI()
    {
        FirebaseManager2.getInstance().setShowingSavedGames(true);
        int maxNumberOfSavedGamesToShow = 5;
        Task<Intent> intentTask = mSnapshotsClient.getSelectSnapshotIntent(
                mActivity.getString(R.string.title_load_game), isAllowAdd, isAllowDelete, maxNumberOfSavedGamesToShow);
        intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
            @Override
            public void onComplete(Task<Intent> task) {
                if (task.isSuccessful()) {
                    Intent intent = task.getResult();
                    mActivity.startActivityForResult(intent, RC_SAVED_GAMES);
                } else {
                    handleException(task.getException(),
                            mActivity.getString(R.string.show_snapshots_error));
                }
            }
        });
    }
    /**
     * Status stays 0 for exceptions that are not ApiException. Only the three status codes named
     * in the messages below show a toast; any other status is only logged.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = mActivity.getString(R.string.status_exception_error, details, status, e);

        Logger.info(TAG, "Error: " + message);

        if (status == 26570) {
            String error = "Error: Snapshot not found";
            Logger.info(TAG, error);
            Toast.makeText(mActivity.getBaseContext(), error, Toast.LENGTH_SHORT).show();
        } else if (status == 26572) {
            String error = "Error: Snapshot contents unavailable";
            Logger.info(TAG, error);
            Toast.makeText(mActivity.getBaseContext(), error, Toast.LENGTH_SHORT).show();
        } else if (status == 26575) {
            Logger.info(TAG, "Error: Snapshot folder unavailable");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The picker result is read from the intent extras whatever the request code. A picked save
     * has its name stored and is opened, while a new-save choice forces a fresh stored name first.
     * Both load with isFirstLoad false, and the stored name is then non-empty, so the open goes
     * straight to doLoadPlayerSnapshot.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!isOpenSnapshot) {
            return;
        }
        Logger.logValues(TAG, "requestCode,resultCode：", Logger.valueOf( requestCode),Logger.valueOf( resultCode));

        if (requestCode == RC_SAVED_GAMES) {

            FirebaseManager2.getInstance().setShowingSavedGames(false);
        }

        if (intent != null) {
            if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {

                SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(
                        SnapshotsClient.EXTRA_SNAPSHOT_METADATA);

                mCurrentSaveName = snapshotMetadata.getUniqueName();
                SharedPrefs.putString( SaveLocalSnapshotName, mCurrentSaveName);
                loadPlayerSnapshot( NFGPGames.getInstance().getPlayerId(),false);

            } else if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {

                // isManual true replaces the stored name, so the new save does not reuse the old
                // one.
                mCurrentSaveName = GetNewSaveName( NFGPGames.getInstance().getPlayerId(),true);
                loadPlayerSnapshot( NFGPGames.getInstance().getPlayerId(),false);
            }
        }

    }

    /**
     * Captures the main view through its drawing cache for use as the cover image. The copy is
     * needed because the cache bitmap belongs to the view and is dropped when the cache is
     * disabled in finally. If the cache is null or the copy fails, the error is logged and null is
     * returned.
     */
    Bitmap getScreenShot() {
        View view = mActivity.findViewById(R.id.nf_main_activity);
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            bitmap = view.getDrawingCache();
            return bitmap.copy(bitmap.getConfig(), false);
        } catch (Exception e) {
            Logger.logValue(TAG, "Failed to create screenshot", e.getMessage());
        } finally {
            view.setDrawingCacheEnabled(false);
        }

        return null;

    }






}
