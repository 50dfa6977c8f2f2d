package com.zenvavex;

public final class R {
    public static final class array {
        public static final int colorsArray=0x7f050002;
        public static final int colorsValueArray=0x7f050003;
        public static final int effectsArray=0x7f050000;
        public static final int effectsValueArray=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bala=0x7f020000;
        public static final int camera_icon=0x7f020001;
        public static final int effect=0x7f020002;
        public static final int effect_button=0x7f020003;
        public static final int file=0x7f020004;
        public static final int folder=0x7f020005;
        public static final int hand=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int palette=0x7f020008;
        public static final int save=0x7f020009;
        public static final int sketch_button=0x7f02000a;
        public static final int sliders=0x7f02000b;
        public static final int text=0x7f02000c;
        public static final int timestamp=0x7f02000d;
    }
    public static final class id {
        public static final int BrightnessTextView=0x7f080022;
        public static final int CameraImageButton=0x7f080017;
        public static final int ColorTextView=0x7f08001e;
        public static final int ContrastTextView=0x7f08001c;
        public static final int EditText01=0x7f080007;
        public static final int EffectImageButton=0x7f080003;
        public static final int FrameLayout=0x7f080000;
        public static final int LinearLayout=0x7f080015;
        public static final int PaletteImageButton=0x7f080005;
        public static final int RotationTextView=0x7f080020;
        public static final int SaveImageButton=0x7f080002;
        public static final int SketchImageButton=0x7f080016;
        public static final int SlidersImageButton=0x7f080004;
        public static final int TextImageButton=0x7f080006;
        public static final int brightnessSlider=0x7f080023;
        public static final int camera=0x7f08002c;
        public static final int cameraPhotoView=0x7f08001b;
        public static final int colorSlider=0x7f08001f;
        public static final int contrastSlider=0x7f08001d;
        public static final int exit=0x7f080027;
        public static final int fdButtonCancel=0x7f080010;
        public static final int fdButtonCreate=0x7f080011;
        public static final int fdButtonNew=0x7f08000b;
        public static final int fdButtonSelect=0x7f08000c;
        public static final int fdEditTextFile=0x7f08000f;
        public static final int fdLinearLayoutCreate=0x7f08000d;
        public static final int fdLinearLayoutList=0x7f080009;
        public static final int fdLinearLayoutSelect=0x7f08000a;
        public static final int fdrowimage=0x7f080013;
        public static final int fdrowtext=0x7f080014;
        public static final int foto_view=0x7f080001;
        public static final int open=0x7f080024;
        public static final int outer_frame_layout=0x7f080018;
        public static final int paintoptions=0x7f080028;
        public static final int path=0x7f080012;
        public static final int pic_view=0x7f080019;
        public static final int relativeLayout01=0x7f080008;
        public static final int rotateImage=0x7f08002b;
        public static final int rotationSlider=0x7f080021;
        public static final int save=0x7f080029;
        public static final int saveAs=0x7f08002a;
        public static final int scanMedia=0x7f080026;
        public static final int seekbar_1=0x7f08001a;
        public static final int share=0x7f080025;
        public static final int textViewFilename=0x7f08000e;
    }
    public static final class layout {
        public static final int effect_main=0x7f030000;
        public static final int file_dialog_main=0x7f030001;
        public static final int file_dialog_row=0x7f030002;
        public static final int landing_screen=0x7f030003;
        public static final int main=0x7f030004;
        public static final int picfun_main=0x7f030005;
        public static final int post_camera_landing_screen=0x7f030006;
        public static final int slider_controls=0x7f030007;
    }
    public static final class menu {
        public static final int effect_menu=0x7f070000;
        public static final int menu=0x7f070001;
        public static final int picfun_menu=0x7f070002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int camera=0x7f06001f;
        public static final int cancel=0x7f06000b;
        public static final int cant_read_folder=0x7f06000e;
        public static final int create=0x7f06000d;
        public static final int errFotolabIsAFile=0x7f060017;
        public static final int errInternal=0x7f060019;
        public static final int exit=0x7f060005;
        public static final int file=0x7f060011;
        public static final int file_name=0x7f06000a;
        public static final int folder=0x7f060010;
        public static final int help=0x7f060004;
        public static final int helpMsgOnFileOpen=0x7f06001a;
        public static final int helpMsgOnTextAdd=0x7f06001c;
        public static final int helpMsgPrefSaved=0x7f06001e;
        public static final int location=0x7f06000f;
        public static final int nnew=0x7f060008;
        public static final int no_data=0x7f06000c;
        public static final int open=0x7f060001;
        public static final int paintoptions=0x7f060012;
        public static final int pickAColor=0x7f06001d;
        public static final int pickAnEffect=0x7f060018;
        public static final int prefs=0x7f060013;
        public static final int rotateImage=0x7f060007;
        public static final int save=0x7f060002;
        public static final int saveAs=0x7f060003;
        public static final int saved=0x7f06001b;
        public static final int saving=0x7f060016;
        public static final int scanMedia=0x7f060014;
        public static final int select=0x7f060009;
        public static final int selectPicture=0x7f060006;
        public static final int share=0x7f060020;
        public static final int updating=0x7f060015;
    }
    public static final class xml {
        public static final int prefs=0x7f040000;
    }
}
