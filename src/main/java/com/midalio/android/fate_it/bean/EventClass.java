package com.midalio.android.fate_it.bean;

/**
 * EventBus events.
 */
public class EventClass {

    /**
     * The photo at this position was unlocked.
     */
    public static class FreePhotoEvent {

        private int position;

        public FreePhotoEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Download progress of an app update, in percent.
     */
    public static class UpdateEvent {

        private int pro;

        public int getPro() {
            return pro;
        }

        public void setPro(int pro) {
            this.pro = pro;
        }
    }
}
