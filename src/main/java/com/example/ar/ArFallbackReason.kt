/*
 * Lists the reasons a live camera preview of a piece falls back to a static view, each with a
 * bilingual title and explanation. The file holds no selection logic, only the texts. Several
 * entries are worded to match ARCore availability states, such as device support, service presence
 * and unverified status, while others concern the 3D asset or the external viewer.
 */
package com.example.ar

import com.example.model.BilingualText

/**
 * Categorizes the fallback scenarios when a live AR spatial preview cannot launch,
 * each with a localized title and explanation.
 */
enum class ArFallbackReason(val title: BilingualText, val explanation: BilingualText) {
    /**
     * Used when a piece has size and orientation data but no .glb mesh, and its text says camera
     * placement is turned off rather than faked.
     */
    ASSET_NOT_BUNDLED_YET(
        title = BilingualText(
            en = "3D Geometry Asset Pending",
            ar = "حزمة المجسم ثلاثي الأبعاد قيد التجهيز"
        ),
        explanation = BilingualText(
            en = "Real-world dimensions, scale, orientation, and surface specs are prepared for this piece, but its .glb 3D mesh file is not yet bundled or hosted. Camera placement is intentionally disabled to avoid simulated AR.",
            ar = "تم إعداد الأبعاد الحقيقية والمقياس والاتجاه ومواصفات السطح لهذه القطعة، لكن ملف المجسم ثلاثي الأبعاد (.glb) غير مرفق أو مستضاف بعد. تم تعطيل المعاينة بالكاميرا التزاماً بالدقة وعدم محاكاة الواقع المعزز."
        )
    ),

    /**
     * A .glb file exists only locally, but the text says Scene Viewer needs an HTTPS-hosted URL or
     * an embedded renderer, so the local file alone does not allow launch.
     */
    LOCAL_ASSET_NEEDS_EMBEDDED_RENDERER(
        title = BilingualText(
            en = "Local .glb Requires Embedded 3D Renderer",
            ar = "الملف المحلي يتطلب محرك عرض مدمج"
        ),
        explanation = BilingualText(
            en = "A local 3D asset was found, while Scene Viewer requires an HTTPS-hosted URL or an embedded ARCore + Filament viewport.",
            ar = "تم العثور على ملف محلي، بينما يتطلب عارض المشهد رابط HTTPS مستضافاً أو محرك عرض ثلاثي الأبعاد مدمجاً."
        )
    ),

    /**
     * Matches the unsupported-device case, and its text sends the user to the scale footprint and
     * dimensions shown instead.
     */
    DEVICE_UNSUPPORTED(
        title = BilingualText(
            en = "Device Does Not Support Live AR Tracking",
            ar = "الجهاز الحالي لا يدعم التتبع الحي للواقع المعزز"
        ),
        explanation = BilingualText(
            en = "Google ARCore reported this hardware or emulator cannot run planar camera tracking. Review the true-to-scale footprint and dimensions below.",
            ar = "أفاد نظام ARCore أن هذا الجهاز أو المحاكي لا يدعم تتبع الأسطح بالكاميرا. يمكنك استعراض المقياس الفعلي والأبعاد أدناه."
        )
    ),

    /**
     * One reason covers both a missing and an outdated AR service, since the text asks the user to
     * install or update.
     */
    ARCORE_SERVICE_MISSING_OR_OUTDATED(
        title = BilingualText(
            en = "Google Play Services for AR Required",
            ar = "مطلوب تثبيت أو تحديث خدمات ARCore"
        ),
        explanation = BilingualText(
            en = "Your device supports ARCore, but Google Play Services for AR must be installed or updated before live camera tracking can launch.",
            ar = "جهازك يدعم ARCore ولكن يلزم تثبيت خدمات Google Play للواقع المعزز أو تحديثها قبل تشغيل المعاينة الحية."
        )
    ),

    /**
     * Concerns the external viewer app, not ARCore, so it is separate from the device and service
     * reasons above.
     */
    SCENE_VIEWER_UNAVAILABLE(
        title = BilingualText(
            en = "AR Scene Viewer App Unavailable",
            ar = "تطبيق عارض المشهد غير متوفر"
        ),
        explanation = BilingualText(
            en = "No compatible external 3D/AR Scene Viewer handler was found on this device.",
            ar = "لم يتم العثور على عارض متوافق للنماذج ثلاثية الأبعاد على هذا الجهاز."
        )
    ),

    /**
     * Shares its English title with the unverified ARCore availability state, and its text says
     * verified specifications are shown instead.
     */
    CAPABILITY_UNVERIFIED(
        title = BilingualText(
            en = "ARCore Capability Unverified",
            ar = "تعذر التحقق من جاهزية الواقع المعزز"
        ),
        explanation = BilingualText(
            en = "ARCore status could not be confirmed in this runtime environment. Showing verified spatial specifications and scale blueprint.",
            ar = "تعذر تأكيد حالة ARCore في بيئة التشغيل الحالية. يتم عرض المواصفات المكانية المعتمدة ومخطط المقياس الفعلي."
        )
    )
}
