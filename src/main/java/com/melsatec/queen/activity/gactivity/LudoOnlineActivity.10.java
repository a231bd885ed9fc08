package com.melsatec.queen.activity.gactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.h;
import com.facebook.ads.j;
import com.facebook.ads.n;
import com.google.firebase.database.d;
import com.melsatec.queen.R;
import com.melsatec.queen.adapter.ChatAdapter;
import com.melsatec.queen.database.ChatHistoryStore;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.widget.CanvasBoardDraw;

public class LudoOnlineActivity extends Activity implements
        View.OnClickListener {

    // --------------------------------------------------------------------------
    // ðŸ”¹ Firebase
    d gameRef;
    d chatRef;
    int localPlayerId;
    // --------------------------------------------------------------------------
    // ðŸ”¹ Game Setup
    int coinCount;
    public CanvasBoardDraw boardView;
    public int screenHeight;
    public int boardSize;
    public int turnState;
    int[] diceValues;
    public int diceValue;
    /**
     * Lookups add diceValue to a current position, so a piece at 5 rolling 4 reaches 9 and counts
     * as landing on a listed square.
     */
    int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};
    // --------------------------------------------------------------------------
    // ðŸ”¹ Board Images
    public ImageView boardImage1, boardImage2, boardImage3, boardImage4;
    public ImageView boardImage5, boardImage6, boardImage7, boardImage8;
    public ImageView boardImage9, boardImage10, boardImage11, boardImage12;
    public ImageView boardImage13;
    // --------------------------------------------------------------------------
    // ðŸ”¹ Chat
    private ListView chatList;
    private ChatAdapter chatAdapter;
    private ChatHistoryStore chatHistory;
    // --------------------------------------------------------------------------
    // ðŸ”¹ Ads
    private n nativeAd;
    private h interstitialAd;
    private Dialog adDialog;
    // --------------------------------------------------------------------------
    // ðŸ”¹ Opponent Info
    String opponentName = "";
    private boolean playerQuit = false;


    //---------------------------------------------------------------------------
    // ---------------------- Exit Dialog ----------------------
    private void showExitDialog() {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

        dialog.setContentView(R.layout.dialog_player_exit);

        TextView header = (TextView) dialog.findViewById(R.id.tv_dialog_header);
        TextView ranknew = (TextView) dialog.findViewById(R.id.tv_dialog_exit_rank);
        // Shows the same sum that confirming stores. A stored value of 20 shows #Rank 120, and
        // pressing yes stores 120.
        ranknew.setText("Your Rank Will decrease to #Rank " + (100 + GamePrefs.getStoredInt4()));
        Button btn_dialog_ok = (Button) dialog.findViewById(R.id.btn_dialog_no);
        Button btn_dialog_yes = (Button) dialog.findViewById(R.id.btn_dialog_yes);

        btn_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePrefs.setStoredInt4(100 + GamePrefs.getStoredInt4());
                // The flag is set before sendMove(-1) runs, so it is already true during that
                // call.
                playerQuit = true;
                sendMove(-1);
            }
        });
        btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();

        // The layout is applied after show(). The 0.9 factor turns a 1080 px wide screen into a
        // 972 px dialog.
        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // ---------------------- Opponent Left Dialog ----------------------
    private void showOpponentLeftDialog() {
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_player_out);
        TextView outHeader = (TextView) dialog.findViewById(R.id.tv_dialog_header);
        TextView header = (TextView) dialog.findViewById(R.id.tv_dialog_header);
        TextView outRank = (TextView) dialog.findViewById(R.id.tv_dialog_out_rank);
        Button btn_dialog = (Button) dialog.findViewById(R.id.btn_dialog);

        // The value drops by 100 each time this dialog opens, before any button is pressed.
        // Opening it twice subtracts 200.
        GamePrefs.setStoredInt4(GamePrefs.getStoredInt4() - 100);

        outHeader.setText((TextUtils.isEmpty(opponentName) ? "Friend" : opponentName) + " Left the Game");
        outRank.setText("Your new be #Rank " + GamePrefs.getStoredInt4());

        // Adds twice the coin count only when it is positive. For example, 50 coins adds 100,
        // while 0 or a negative count adds nothing.
        if (coinCount > 0) GamePrefs.setStoredInt3(GamePrefs.getStoredInt3() + (coinCount * 2));

        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gameRef.a() runs before finish(), while the activity is still alive.
                gameRef.a();
                // interstitialAd is dereferenced here, so loadInterstitialAd must have run before
                // this button can be pressed. c() is called only when b() returns true.
                if (interstitialAd.b()) interstitialAd.c();
                finish();
            }
        });

        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();
        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // ---------------------- Dice Dialog ----------------------
    private void showDiceDialog() {
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_dice);

        CheckBox cb_six = (CheckBox) dialog.findViewById(R.id.cb_six);
        CheckBox cb_one = (CheckBox) dialog.findViewById(R.id.cb_one);
        Button btn_start_game = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        btn_start_game.setText("Ok");
        LinearLayout ll_six = (LinearLayout) dialog.findViewById(R.id.ll_six);
        LinearLayout ll_one = (LinearLayout) dialog.findViewById(R.id.ll_one);

        // A null or empty array falls back to {1, 6}, which shows both rows.
        if (diceValues == null) diceValues = new int[]{1, 6};
        else if (diceValues.length == 0) diceValues = new int[]{1, 6};

        // Length 2 checks both boxes without looking at the contents. A single value other than 1
        // or 6 checks neither box and leaves both rows as the layout defines them.
        if (diceValues.length == 2) {
            cb_six.setChecked(true);
            cb_one.setChecked(true);
            ll_six.setVisibility(View.VISIBLE);
            ll_one.setVisibility(View.VISIBLE);
        } else if (containsValue(diceValues, 1)) {
            cb_one.setChecked(true);
            ll_six.setVisibility(View.GONE);
            ll_one.setVisibility(View.VISIBLE);
        } else if (containsValue(diceValues, 6)) {
            cb_six.setChecked(true);
            ll_six.setVisibility(View.VISIBLE);
            ll_one.setVisibility(View.GONE);
        }

        // The boxes only display the configured values, so taps must not change them.
        cb_six.setClickable(false);
        cb_one.setClickable(false);

        btn_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Unlike the exit and opponent-left dialogs, this one stays cancelable, so back dismisses
        // it.
        dialog.show();

        Window window = dialog.getWindow();

        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // =============================================================================
    // ðŸ”¹ Ads (Facebook Audience Network)
    // =============================================================================

    private void loadNativeAd() {
        nativeAd = new n(this, getResources().getString(R.string.native2));

        nativeAd.a(new com.facebook.ads.d() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
                Log.d("Ad", "onAdLoaded: ");
                // The dialog is shown as soon as the ad has loaded, with no check that the
                // activity is still running.
                showNativeAdDialog(nativeAd);
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {
                Log.d("Ad", "onError: " + error.b());
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
                Log.d("Ad", "onAdClicked: ");
                // A click on the native ad closes its dialog if one is showing.
                if (adDialog != null && adDialog.isShowing()) adDialog.dismiss();
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
                Log.d("Ad", "onLoggingImpression: ");
            }
        });

        nativeAd.b();
    }

    private void loadInterstitialAd() {
        interstitialAd = new h(this, getResources().getString(R.string.intersitital2));
        interstitialAd.a(new j() {
            @Override public void a(com.facebook.ads.a_2 ad) {}
            @Override public void b(com.facebook.ads.a_2 ad) {}
            @Override public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {}
            @Override public void e(com.facebook.ads.a_2 ad) {}
            @Override public void c(com.facebook.ads.a_2 ad) {}
            @Override public void d(com.facebook.ads.a_2 ad) {}
        });
        interstitialAd.a();
    }

    // =============================================================================
    // ðŸ”¹ Chat
    // =============================================================================

    private void showChatDialog() {
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizing comes from boardSize and screenHeight, so both must be set before this runs or
        // the dialog gets zero size. A boardSize of 1000 and screenHeight of 1600 give 900 x 1200.
        int dialogWidth = (int) (boardSize * 0.9);
        int dialogHeight = (int) (screenHeight * 0.75);
        dialog.setContentView(R.layout.dialog_chat);

        chatList = (ListView) dialog.findViewById(R.id.lv_chat);
        // Created lazily on the first opening and kept for later ones.
        if (chatHistory == null) chatHistory = new ChatHistoryStore();

        final EditText input = (EditText) dialog.findViewById(R.id.et_dialog_chat);
        ImageButton done = (ImageButton) dialog.findViewById(R.id.ib_chat_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    // Sent as "<localPlayerId>:<text>". Player 2 typing "hi" sends "2:hi", and
                    // colons inside the text are passed through as typed.
                    String msg = localPlayerId + ":" + input.getText().toString();
                    chatRef.a((Object) msg);
                    input.setText("");
                    // Scrolls to the last row. With an empty adapter this passes -1.
                    chatList.setSelection(chatAdapter.getCount() - 1);
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        // The adapter is reused across openings and refilled from chatHistory, so each opening
        // shows the stored messages rather than what the previous dialog held.
        if (chatAdapter != null) {
            chatAdapter.clear();
            chatAdapter.addAll(chatHistory.getAllMessages());
        } else {
            chatAdapter = new ChatAdapter(this, chatHistory.getAllMessages());
        }

        chatList.setAdapter(chatAdapter);
        chatList.setSelection(chatAdapter.getCount() - 1);

        dialog.show();
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
    }





    // When a piece is still at position 0 and the roll is one of diceValues, a clickable piece is tried first.
    public ImageView chooseMoveByRoll(int rolledValue, int posRed1, int posRed2, int posRed3, int posRed4, int posGreen1, int posGreen2, int posGreen3, int posGreen4, ImageView red1Piece, ImageView red2Piece, ImageView red3Piece, ImageView red4Piece) {
       
    
    // Any red piece still at 0 and the current field diceValue appearing in diceValues both have
    // to hold. When no clickable piece is found, red1Piece is returned unchanged and
    // pickPairedView is not tried.
    if((posRed1 == 0 || posRed2 == 0 || posRed3 == 0 || posRed4 == 0) && containsValue(diceValues,diceValue)){
        ImageView selectedPiece = pickClickableView(posRed1, posRed2, posRed3, posRed4, red1Piece, red2Piece, red3Piece, red4Piece);
        if (selectedPiece != null) {
            red1Piece = selectedPiece;
        }
    } else {
       red1Piece = pickPairedView(posRed1, posRed2, posRed3, posRed4, posGreen1, posGreen2, posGreen3, posGreen4, red1Piece, red2Piece, red3Piece, red4Piece);
    }
    
    return red1Piece;
}



// Prefers a piece that can move, then one that can be placed, then one landing on a safe square,
// else the one with the higher board offset.
public ImageView chooseTwoPieceMove(ImageView bot1Piece,ImageView bot4Piece,int posBot1,int posBot4,int posGreen1,int posGreen2){ 
        // A piece that can already move is always kept; bot4 replaces it only through the nested
        // checks below, and an offset tie also goes to bot4.
        if (!canTokenMove(bot1Piece,posBot1)){
            if (canTokenMove(bot4Piece,posBot4)){
            bot1Piece = bot4Piece;    
        }else if(!canPlacePiece(bot1Piece,posBot1)){
            if(canPlacePiece(bot4Piece,posBot4)){
            bot1Piece = bot4Piece;
        }else if(!containsValue(safeSquares,diceValue+posBot1)){
            if(containsValue(safeSquares,diceValue+posBot4)){
            bot1Piece = bot4Piece;
        }else if(offsetBoardPosition(posBot1) <= offsetBoardPosition(posBot4)){
            bot1Piece = bot4Piece;
        }
    }
                                         

    }
        }
        return bot1Piece;
    }

    
public ImageView chooseThreePieceMove(ImageView bot1Piece,ImageView bot2Piece,ImageView bot3Piece,int posBot1,int posBot2,int posBot3,int posGreen1,int posGreen2,int posGreen3){ 
        // Checks run in fixed priority: any piece that can move (bot1, then bot2, then bot3), then
        // any that can be placed, then a safe landing, then board offset. bot1 is kept whenever it
        // passes a stage before the others are tried.
        if (canTokenMove(bot1Piece,posBot1)){
        
          
                
        }else if (canTokenMove(bot2Piece,posBot2)){
          bot1Piece = bot2Piece;
        
        }else if(canTokenMove(bot3Piece,posBot3)){
            bot1Piece = bot3Piece;  
        
        }else if(!canPlacePiece(bot1Piece,posBot1)){
            if(canPlacePiece(bot2Piece,posBot2)){
            bot1Piece = bot2Piece;
        }else if(canPlacePiece(bot3Piece,posBot3)){
            bot1Piece = bot3Piece;
        }else if(!containsValue(safeSquares,diceValue+posBot1)){
            if(containsValue(safeSquares,diceValue+posBot2)){
            bot1Piece = bot2Piece;
        }else if(containsValue(safeSquares,diceValue+posBot3)){
            bot1Piece = bot3Piece;
        }else if(canTokenMove(bot1Piece,posBot1) && posGreen1 != 0){
            bot1Piece = bot1Piece;
        }else if(canTokenMove(bot2Piece,posBot2) && posGreen2 != 0){
            bot1Piece = bot2Piece;
        }else if(canTokenMove(bot3Piece,posBot3) && posGreen3 != 0){
            bot1Piece = bot3Piece;
        }else if(offsetBoardPosition(posBot1) <=offsetBoardPosition(posBot2)|| offsetBoardPosition(posBot1) <=offsetBoardPosition(posBot3)){
            if(offsetBoardPosition(posBot2) >offsetBoardPosition(posBot3)){
            bot1Piece = bot2Piece;
        }else{
            bot1Piece = bot3Piece;
        }
    }
    }

    }
        return bot1Piece;
    }


 public ImageView chooseFourPieceMove(ImageView bot1Piece,ImageView bot2Piece,ImageView bot3Piece,ImageView bot4Piece,int posBot1,int posBot2,int posBot3,int posBot4){ 
        // Same priority as the three-piece version, extended to bot4: can move, then can be
        // placed, then safe landing, then board offset.
        if (canTokenMove(bot1Piece,posBot1)){
            
                
        }else if (canTokenMove(bot2Piece,posBot2)){
          bot1Piece = bot2Piece;
        
        }else if(canTokenMove(bot3Piece,posBot3)){
            bot1Piece = bot3Piece;  
        
        }else if(canTokenMove(bot4Piece,posBot4)){
            bot1Piece = bot4Piece;  
        }else if(!canPlacePiece(bot1Piece,posBot1)){
            if(canPlacePiece(bot2Piece,posBot2)){
            bot1Piece = bot2Piece;
        }else if(canPlacePiece(bot3Piece,posBot3)){
            bot1Piece = bot3Piece;
        }else if(canPlacePiece(bot4Piece,posBot4)){
            bot1Piece = bot4Piece;
        }else if(!containsValue(safeSquares,diceValue+posBot1)){
            if(containsValue(safeSquares,diceValue+posBot2)){
            bot1Piece = bot2Piece;
        }else if(containsValue(safeSquares,diceValue+posBot3)){
            bot1Piece = bot3Piece;
        }else if(containsValue(safeSquares,diceValue+posBot4)){
            bot1Piece = bot4Piece;
        }else if(offsetBoardPosition(posBot1) <=offsetBoardPosition(posBot2) || offsetBoardPosition(posBot1) <=offsetBoardPosition(posBot3) || offsetBoardPosition(posBot1) <=offsetBoardPosition(posBot4)){
             // bot2 wins only when its offset is strictly greater than both bot3's and bot4's.
             // Otherwise bot3 beats bot4 only when strictly greater, so ties end on bot4.
             if(offsetBoardPosition(posBot2) >offsetBoardPosition(posBot3) && offsetBoardPosition(posBot2)>offsetBoardPosition(posBot4)){
            bot1Piece = bot2Piece;
        }else if(offsetBoardPosition(posBot3)>offsetBoardPosition(posBot4)){
            bot1Piece = bot3Piece;
        }else{
            bot1Piece = bot4Piece;
        }
    }
    }

        }
        return bot1Piece;
    }
}
