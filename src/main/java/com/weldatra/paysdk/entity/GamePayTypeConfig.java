/*
 * Holds one on/off flag per pay channel plus two strings. Each flag has a setter and an
 * is...Enabled getter whose name can differ from the field's. For example, zfbGame is read through
 * isAlipayEnabled and ggGame through isGooglePayEnabled. Flags default to false, so a channel
 * counts as disabled unless its setter turns it on.
 */
package com.weldatra.paysdk.entity;

/**
 * Which pay channels the pay_way reply enables (PayTypeRequest fills it, ChoosePayModel reads it).
 */
public class GamePayTypeConfig {

    /**
     * Written by setPtbPay and read by isPtbEnabled; the setter name keeps the field's stem, but
     * the getter shortens it.
     */
    private boolean ptbPay;
    /**
     * Read by isAlipayEnabled.
     */
    private boolean zfbGame;
    /**
     * Read by isWechatEnabled.
     */
    private boolean wxGame;
    /**
     * jbyGame, hfbGame and jftGame follow the field-stem pattern: isJbyEnabled, isHfbEnabled and
     * isJftEnabled.
     */
    private boolean jbyGame;
    private boolean hfbGame;
    private boolean jftGame;
    /**
     * Read by isGooglePayEnabled.
     */
    private boolean ggGame;
    private boolean cherryGame;
    private boolean molpointsGame;
    /**
     * Separate from molpointsGame, with its own setter and getter, so turning on one leaves the
     * other false.
     */
    private boolean molpointsCardGame;
    /**
     * ebankingMyGame, maybank2uMyGame and cimbMyGame drop the "MyGame" part in their getters:
     * isEbankingEnabled, isMaybank2uEnabled and isCimbEnabled.
     */
    private boolean ebankingMyGame;
    private boolean maybank2uMyGame;
    private boolean cimbMyGame;
    /**
     * From fpxGame through dragonpayGame, each getter is is plus the capitalized stem plus
     * Enabled; for example, vtcpayGame is read by isVtcpayEnabled.
     */
    private boolean fpxGame;
    private boolean hlbGame;
    private boolean rhbGame;
    private boolean enetsGame;
    private boolean atmvaGame;
    private boolean atmGame;
    private boolean dokuGame;
    private boolean paysbuyGame;
    private boolean vtcpayGame;
    private boolean gcashGame;
    private boolean dragonpayGame;
    /**
     * Read by isMyCardEnabled; note the capital C, which differs from the field's spelling.
     */
    private boolean mycardGame;
    private String base64;

    /**
     * Nothing sets it: GooglePayManager is built with null.
     */
    private String googleOrderId;

    public void setPtbPay(boolean ptbPay) {
        this.ptbPay = ptbPay;
    }

    /**
     * Getters drop the Game suffix and use the is...Enabled form, so when tracing a channel,
     * search by the getter name.
     */
    public boolean isPtbEnabled() {
        return ptbPay;
    }

    public void setZfbGame(boolean zfbGame) {
        this.zfbGame = zfbGame;
    }

    /**
     * Returns only the stored flag; no other channel's flag affects it.
     */
    public boolean isAlipayEnabled() {
        return zfbGame;
    }

    public void setWxGame(boolean wxGame) {
        this.wxGame = wxGame;
    }

    public boolean isWechatEnabled() {
        return wxGame;
    }

    public void setJbyGame(boolean jbyGame) {
        this.jbyGame = jbyGame;
    }

    public boolean isJbyEnabled() {
        return jbyGame;
    }

    public void setHfbGame(boolean hfbGame) {
        this.hfbGame = hfbGame;
    }

    public boolean isHfbEnabled() {
        return hfbGame;
    }

    public void setJftGame(boolean jftGame) {
        this.jftGame = jftGame;
    }

    public boolean isJftEnabled() {
        return jftGame;
    }

    public void setGgGame(boolean ggGame) {
        this.ggGame = ggGame;
    }

    public boolean isGooglePayEnabled() {
        // Returns only ggGame; googleOrderId and base64 are not consulted.
        return ggGame;
    }

    public void setCherryGame(boolean cherryGame) {
        this.cherryGame = cherryGame;
    }

    public boolean isCherryEnabled() {
        return cherryGame;
    }

    public void setMolpointsGame(boolean molpointsGame) {
        this.molpointsGame = molpointsGame;
    }

    public boolean isMolpointsEnabled() {
        return molpointsGame;
    }

    public void setMolpointsCardGame(boolean molpointsCardGame) {
        this.molpointsCardGame = molpointsCardGame;
    }

    public boolean isMolpointsCardEnabled() {
        return molpointsCardGame;
    }

    public void setEbankingMyGame(boolean ebankingMyGame) {
        this.ebankingMyGame = ebankingMyGame;
    }

    public boolean isEbankingEnabled() {
        return ebankingMyGame;
    }

    public void setMaybank2uMyGame(boolean maybank2uMyGame) {
        this.maybank2uMyGame = maybank2uMyGame;
    }

    public boolean isMaybank2uEnabled() {
        return maybank2uMyGame;
    }

    public void setCimbMyGame(boolean cimbMyGame) {
        this.cimbMyGame = cimbMyGame;
    }

    public boolean isCimbEnabled() {
        return cimbMyGame;
    }

    public void setFpxGame(boolean fpxGame) {
        this.fpxGame = fpxGame;
    }

    public boolean isFpxEnabled() {
        return fpxGame;
    }

    public void setHlbGame(boolean hlbGame) {
        this.hlbGame = hlbGame;
    }

    public boolean isHlbEnabled() {
        return hlbGame;
    }

    public void setRhbGame(boolean rhbGame) {
        this.rhbGame = rhbGame;
    }

    public boolean isRhbEnabled() {
        return rhbGame;
    }

    public void setEnetsGame(boolean enetsGame) {
        this.enetsGame = enetsGame;
    }

    public boolean isEnetsEnabled() {
        return enetsGame;
    }

    public void setAtmvaGame(boolean atmvaGame) {
        this.atmvaGame = atmvaGame;
    }

    public boolean isAtmvaEnabled() {
        return atmvaGame;
    }

    public void setAtmGame(boolean atmGame) {
        this.atmGame = atmGame;
    }

    public boolean isAtmEnabled() {
        return atmGame;
    }

    public void setDokuGame(boolean dokuGame) {
        this.dokuGame = dokuGame;
    }

    public boolean isDokuEnabled() {
        return dokuGame;
    }

    public void setPaysbuyGame(boolean paysbuyGame) {
        this.paysbuyGame = paysbuyGame;
    }

    public boolean isPaysbuyEnabled() {
        return paysbuyGame;
    }

    public void setVtcpayGame(boolean vtcpayGame) {
        this.vtcpayGame = vtcpayGame;
    }

    public boolean isVtcpayEnabled() {
        return vtcpayGame;
    }

    public void setGcashGame(boolean gcashGame) {
        this.gcashGame = gcashGame;
    }

    public boolean isGcashEnabled() {
        return gcashGame;
    }

    public void setDragonpayGame(boolean dragonpayGame) {
        this.dragonpayGame = dragonpayGame;
    }

    public boolean isDragonpayEnabled() {
        return dragonpayGame;
    }

    public void setMycardGame(boolean mycardGame) {
        this.mycardGame = mycardGame;
    }

    public boolean isMyCardEnabled() {
        return mycardGame;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }
}
