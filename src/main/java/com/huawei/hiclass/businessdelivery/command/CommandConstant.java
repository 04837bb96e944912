/*
 * Holds every message code as a short constant, grouped by nested interfaces; interface fields are
 * implicitly public static final. Each top-level group's Type is its main code times 100: Ack main
 * 1 gives 100, and Handwriting main 51 gives 5100. Sub-codes add a small offset to that base, so
 * Handwriting.Code.Data is 5100 + 1 = 5101 and Response.Code.Accept is 300 + 1 = 301. Every value
 * here is distinct, including Invalid at -1, so a single short identifies one constant; new codes
 * should stay distinct and within the short range of -32768 to 32767. Inside this interface the
 * simple names Command and Request mean the nested interfaces, not the classes of the same name.
 */
package com.huawei.hiclass.businessdelivery.command;

/**
 * Message Code
 *
 */
public interface CommandConstant {
    /**
     * 无效命令
     */
    short Invalid = -1;

    /**
     * Ack, main code: 1
     */
    interface Ack {
        /**
         * 1 XX XX
         */
        short Type = 100;
    }

    /**
     * Command, main code: 2
     */
    interface Command {
        /**
         * 2 XX XX
         */
        short Type = 200;
    }

    /**
     * Response, main code: 3
     */
    interface Response {
        /**
         * 3 XX XX
         */
        short Type = 300;

        /**
         * Response Code
         */
        interface Code {
            /**
             * TimeOut
             */
            short TimeOut = 303;
            /**
             * Reject
             */
            short Reject = 302;

            /**
             * Accept
             */
            short Accept = 301;
        }
    }

    /**
     * Request, main code: 5
     */
    interface Request {
        /**
         * 5 XX XX
         */
        short Type = 500;

        /**
         * Request.Whiteboard, ShareCamera, ShareScreen and Action reuse the names of top-level
         * groups but hold different values. Request.Whiteboard.Request is 600, not a code in the
         * 5300 range of the top-level Whiteboard. Code elsewhere must qualify the name fully to
         * get the intended group.
         */
        interface Whiteboard {
            /**
             * RequestWhiteboard
             */
            short Request = 600;
        }

        /**
         * These two codes are 700 and 701, separate from the top-level ShareCamera codes 5501 to
         * 5507. The Request sub-groups take bases of 600, 700, 800, 900 and 1000 rather than
         * offsets from Request.Type 500. This keeps them clear of every top-level Type.
         */
        interface ShareCamera {
            /**
             * RestartExtendCamera
             */
            short RestartExtendCamera = 701;
            /**
             * RequestPopUpCamera
             */
            short RequestPopUpCamera = 700;
        }

        /**
         * CloseShare is 800 and is distinct from the top-level ShareScreen.Code.CloseShareFinish,
         * which is 5401.
         */
        interface ShareScreen {
            /**
             * CloseShare
             */
            short CloseShare = 800;
        }

        /**
         * InviteReq
         */
        interface Invite {
            /**
             * InviteReq
             */
            short InviteReq = 1000;
        }

        /**
         * QueryAction is 901 and PermissionAction is 900; neither overlaps the top-level Action
         * group, whose only code is FinishAction at 5701.
         */
        interface Action {
            /**
             * QueryAction
             */
            short QueryAction = 901;
            /**
             * PermissionAction
             */
            short PermissionAction = 900;
        }
    }

    /**
     * pencil kit feature, main code: 51
     */
    interface Handwriting {
        /**
         * 51 XX XX
         */
        short Type = 5100;

        /**
         * Code
         */
        interface Code {
            /**
             * Accept
             */
            short Accept = 5105;
            /**
             * Clear
             */
            short Clear = 5102;
            /**
             * Close
             */
            short Close = 5107;
            /**
             * Data
             */
            short Data = 5101;
            /**
             * Hide
             */
            short Hide = 5108;
            /**
             * Reject
             */
            short Reject = 5106;
            /**
             * Request
             */
            short Request = 5104;
            /**
             * Reset
             */
            short Reset = 5103;
            /**
             * SendLocalPenkitFeature
             */
            short SendLocalPenkitFeature = 5110;
            /**
             * SetRemoteHandWritingSizeRatio
             */
            short SetRemoteHandWritingSizeRatio = 5113;
            /**
             * SetRemotePenkitFeature
             */
            short SetRemotePenkitFeature = 5111;
            /**
             * UpdateScreenOrientationInfoToRemote
             */
            short UpdateScreenOrientationInfoToRemote = 5112;
            /**
             * HandwritingType
             */
            short HandwritingType = 5109;
        }
    }

    /**
     * negotiation, main code: 50
     */
    interface Negotiation {
        /**
         * header
         */
        short Type = 5000;

        /**
         * Code
         */
        interface Code {
            /**
             * StartNegotiation
             */
            short StartNegotiation = 5001;
            /**
             * UpdateDeviceInfo
             */
            short UpdateDeviceInfo = 5002;
        }
    }

    /**
     * ZoomEffect: 52 XX XX
     */
    interface ZoomEffect {
        /**
         * header
         */
        short Type = 5200;

        /**
         * Code
         */
        interface Code {
            /**
             * Zoom: 动态放大
             */
            short Zoom = 5201;

            /**
             * Effect: 静态效果图
             */
            short Effect = 5202;
        }
    }

    /**
     * 白板码, main code: 53
     */
    interface Whiteboard {
        /**
         * 53 XX XX
         */
        short Type = 5300;

        /**
         * Code
         */
        interface Code {
            /**
             * 开始
             */
            short Start = 5301;
            /**
             * 结束
             */
            short End = 5302;
            /**
             * Enter
             */
            short Enter = 5303;
            /**
             * Exit
             */
            short Exit = 5304;
            /**
             * StartSuccess
             */
            short StartSuccess = 5305;
        }
    }

    /**
     * ShareScreen, main code: 54
     */
    interface ShareScreen {
        /**
         * 54 XX XX
         */
        short Type = 5400;

        /**
         * Code
         */
        interface Code {
            /**
             * CloseShareFinish: 关闭共享完毕
             */
            short CloseShareFinish = 5401;

            /**
             * RequestScreenShare
             */
            short RequestScreenShare = 5402;

            /**
             * AcceptScreenShare
             */
            short AcceptScreenShare = 5403;

            /**
             * RejectScreenShare
             */
            short RejectScreenShare = 5404;
        }
    }

    /**
     * ShareCamera, main code: 55
     */
    interface ShareCamera {
        /**
         * 55 XX XX
         */
        short Type = 5500;

        /**
         * Code
         */
        interface Code {
            /**
             * RequestCameraShare
             */
            short RequestCameraShare = 5501;

            /**
             * AcceptCameraShare
             */
            short AcceptCameraShare = 5502;

            /**
             * RejectCameraShare
             */
            short RejectCameraShare = 5503;

            /**
             * ShowMiniRemotePortrait
             */
            short ShowMiniRemotePortrait = 5504;

            /**
             * HideMiniRemotePortrait
             */
            short HideMiniRemotePortrait = 5505;

            /**
             * CloseFrontCamera
             */
            short CloseFrontCamera = 5506;

            /**
             * OpenFrontCamera
             */
            short OpenFrontCamera = 5507;
        }
    }

    /**
     * AdminApply, main code: 56
     */
    interface AdminApply {
        /**
         * 56 XX XX
         */
        short Type = 5600;

        /**
         * Code
         */
        interface Code {
            /**
             * RequestAdmin
             */
            short RequestAdmin = 5601;

            /**
             * AcceptAdmin
             */
            short AcceptAdmin = 5602;

            /**
             * RejectAdmin
             */
            short RejectAdmin = 5603;
        }
    }

    /**
     * Action, main code: 57
     */
    interface Action {
        /**
         * 57 XX XX
         */
        short Type = 5700;

        /**
         * Code
         */
        interface Code {
            /**
             * FinishAction
             */
            short FinishAction = 5701;
        }
    }

    /**
     * DoubleEndedZoom, main code: 58
     */
    interface DoubleEndedZoom {
        /**
         * 58 XX XX
         */
        short Type = 5800;

        /**
         * Code
         */
        interface Code {
            /**
             * Close
             */
            short Close = 5801;

            /**
             * Request
             */
            short Request = 5802;

            /**
             * Accept
             */
            short Accept = 5803;

            /**
             * Reject
             */
            short Reject = 5804;
        }
    }
}
