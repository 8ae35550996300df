/*
 * Singleton that returns the user from a sub-screen to its top screen. The target class is first
 * taken from the Intent extra "callerAcitvityExtrasKey". If that extra is absent or unrecognised,
 * the target is inferred from the source Activity's local class-name prefix. Anything unmatched
 * falls back to HomeActivity, so backToCallerActivity always has a target. The target is started
 * and then the source Activity is finished.
 */
package jp.pridetor.matecapp.services;

import android.app.Activity;
import android.content.Intent;

import jp.pridetor.matecapp.CirculationTopActivity;
import jp.pridetor.matecapp.HomeActivity;
import jp.pridetor.matecapp.RecycleTopActivity;

/**
 * 呼び出し元画面へ戻るためのクラス（シングルトン）
 */
public class BackToCallerHandler {

    /**
     * Eagerly created; the constructor is private, so shared() is the only access.
     */
    private static BackToCallerHandler instance = new BackToCallerHandler();

    /**
     * コンストラクタ
     */
    private BackToCallerHandler(){
    }

    /**
     * インスタンス取得
     * @return
     */
    public static BackToCallerHandler shared(){
        return instance;
    }

    /**
     * 指定の画面（Activity）の呼び出し元画面へ戻る
     * @param sourceActivity
     */
    public void backToCallerActivity(Activity sourceActivity){
        // Never null, because getBackToClassByClassName ends with a HomeActivity default.
        Class<?> backTo = getBackToClass(sourceActivity);
        Intent intent = new Intent( sourceActivity, backTo );
        sourceActivity.startActivity( intent );
        // Finishing the source Activity removes it from the back stack, so pressing Back on the
        // target does not return to the screen being left.
        sourceActivity.finish();
    }

    /**
     * 指定の画面（Activity）の呼び出し元の画面クラスを取得する（Intentにセットされていないとnullが帰ってくる場合がある→クラス名から取得する処理をかませる getBackToClassの場合）
     * @param sourceActivity 基準にする画面（Activity）
     * @return 指定の画面（Activity）の呼び出し元の画面クラス
     */
    public Class<?> getBackToClassByCaller(Activity  sourceActivity){
        Intent intent = sourceActivity.getIntent();
        // getStringExtra returns null when the extra was never put on the Intent, and the next
        // check handles that case.
        String callerActivity = intent.getStringExtra("callerAcitvityExtrasKey");

        if(callerActivity != null) {
            // Matching is exact and case-sensitive on the simple class names. Any other string
            // falls through to null.
            if (callerActivity.equals("CirculationTopActivity")) {
                return CirculationTopActivity.class;
            } else if(callerActivity.equals("RecycleTopActivity")) {
                return RecycleTopActivity.class;
            } else if(callerActivity.equals("HomeActivity")) {
                return HomeActivity.class;
            }
        }

        // Null tells getBackToClass to fall back to the class-name lookup.
        return null;
    }

    /**
     * 指定の画面（Activity）の呼び出し元の画面クラスを取得する
     * 呼び出し元の画面クラスの取得は、まずBackToCallerHandler.getBackToClassByCaller(sourceActivity)を試し
     * もし、呼び出し元の画面クラスを取得できなければBackToCallerHandler.getBackToClassByClassName(sourceActivity.getLocalClassName())を試す
     * @param sourceActivity 基準にする画面（Activity）
     * @return 指定の画面（Activity）の呼び出し元の画面クラス
     */
    public Class<?> getBackToClass(Activity  sourceActivity){
        // The caller-supplied extra takes priority. For example, a help screen opened from
        // HomeActivity with the extra set to "HomeActivity" goes home even though its own class
        // name might map elsewhere.
        Class<?> result = getBackToClassByCaller(sourceActivity);
        if(result != null){
            return result;
        }

        // getLocalClassName returns the name relative to the application package, so an Activity
        // in a sub-package gets a dotted name that no prefix below matches, and it falls to
        // HomeActivity.
        return getBackToClassByClassName(sourceActivity.getLocalClassName());
    }

    /**
     * 指定の画面クラス名から呼び出し元の画面クラスを取得する
     * @param sourceClassName 基準にする画面クラス名
     * @return 指定の画面クラス名から取得した呼び出し元の画面クラス
     */
    public Class<?> getBackToClassByClassName(String sourceClassName){

        // Prefix matching means that a name beginning with any listed prefix maps to that entry's
        // target. The first match in this order wins.
        if (sourceClassName.startsWith("CirculationConsolidateAccountActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationDoneConsolidateActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationExchangeGoodsActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationExchangePointActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationQRActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationRegisterPointActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationShowContactUsActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationShowExchangeGoodsHistoryActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationShowExchangePointHistoryActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationShowHelpActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationShowRegulationActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationShowUsingHistoryActivity")){
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("CirculationTopActivity")){
            // A top screen maps to itself, so backing out of CirculationTopActivity restarts
            // CirculationTopActivity.
            return CirculationTopActivity.class;
        } else if(sourceClassName.startsWith("HomeActivity")){
            // Every name starting with "HomeActivity" or one of the three Home* prefixes returns
            // HomeActivity.
            return HomeActivity.class;
        } else if(sourceClassName.startsWith("HomeShowContactUsActivity")){
            return HomeActivity.class;
        } else if(sourceClassName.startsWith("HomeShowHelpActivity")){
            return HomeActivity.class;
        } else if(sourceClassName.startsWith("HomeShowRegulationActivity")){
            return HomeActivity.class;
        } else if(sourceClassName.startsWith("RecycleConsolidateAccountActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleDoneConsolidateActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleQRActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleShowContactUsActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleShowHelpActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleShowRegulationActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleShowUsingHistoryActivity")){
            return RecycleTopActivity.class;
        } else if(sourceClassName.startsWith("RecycleTopActivity")){
            return RecycleTopActivity.class;
        }

        // Default for any name not matched above, including unknown screens. A null
        // sourceClassName would throw at the first startsWith.
        return HomeActivity.class;
    }
}
