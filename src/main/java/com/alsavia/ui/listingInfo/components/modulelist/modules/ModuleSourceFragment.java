/*
 * Shows the Sources module of a listing: the MLS number, how long ago it was updated, agencies
 * with office phone and email, a disclaimer, the source text and compensation. fillModuleContent
 * builds the view once, and only when a non-empty listing detail is available. Each bind step
 * reads the SourceInfo from the module config and shows or hides its own section. Some values come
 * from Koin-injected interactors at bind time: the app config decides whether the update date
 * appears, and app labels can supply the disclaimer. The binding field holds the views and also
 * marks the module as already built.
 */
package com.alsavia.ui.listingInfo.components.modulelist.modules;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanelor.core.DataUtil;
import com.quanelor.data.LabelKey;
import com.quanelor.data.listing.Compensation;
import com.quanelor.data.listing.ListingDetail;
import com.quanelor.data.listing.OfficeEmail;
import com.quanelor.data.listing.OfficePhone;
import com.quanelor.data.listing.SourceInfo;
import com.quanelor.data.listing.module.ListingModuleConfig;
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor;
import com.quanelor.interactor.refvalues.applabel.GetAppLabelInteractor;
import com.quanelor.localdatasource.refvalues.applabel.LabelKeyMapper;
import com.alsavia.R;
import com.alsavia.databinding.ListingInfoModuleSourcesFragBinding;
import com.alsavia.ui.listingInfo.components.modulelist.ModuleContainerFragment;
import com.alsavia.ui.utils.DateUtil;
import com.alsavia.ui.utils.UIUtil;

import java.util.Date;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ModuleSourceFragment extends ModuleContainerFragment {
    private ListingInfoModuleSourcesFragBinding binding;

    /**
     * The config is handed to the companion helper together with the fragment; getModuleConfig
     * later casts the inherited listingModuleConfig to SourcesConfig.
     */
    public static ModuleSourceFragment newInstance(@NonNull final ListingModuleConfig.SourcesConfig config) {
        final ModuleSourceFragment fragment = new ModuleSourceFragment();
        Companion.newInstance(fragment, config);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, whether or not content has been built.
        notifyModuleLoaded();
    }

    @Override
    public void fillModuleContent() {
        // A null binding means nothing has been built yet; once built, later calls do nothing.
        if (binding == null)
            initModuleUI();
    }

    private void initModuleUI() {
        final ListingDetail listingDetail = getListing();
        // Returns before inflating, so binding stays null and a later fillModuleContent call tries
        // again.
        if (listingDetail == null || listingDetail.isEmptyDetails())
            return;
        binding = ListingInfoModuleSourcesFragBinding.inflate(getLayoutInflater());

        binding.mlsNumberTextView.setText(listingDetail.getSummary().getMlsNumber());

        // getModuleConfig casts, so a config of any other type throws ClassCastException here.
        final SourceInfo sourceInfo = getModuleConfig().getSourceInfo();
        bindLastUpdatedDate(sourceInfo.getLastModifiedDate());
        bindAgenciesList(sourceInfo);
        bindDisclaimer(sourceInfo);
        bindSource(sourceInfo.getSourceText());
        bindMlsNumberLabel();
        bindCompensation(sourceInfo);

        // All bind steps fill the views before the root layout is handed to setContent.
        setContent(binding.rootLayout);
    }

    private void bindLastUpdatedDate(final Date lastUpdatedDate) {
        // A free app hides the whole last-updated row and skips the date formatting.
        final boolean isAppFree = KoinJavaComponent.<GetCurrentApplicationConfigInteractor>inject(GetCurrentApplicationConfigInteractor.class).getValue().execute().isFree();
        final boolean showDate = !isAppFree;
        binding.lastUpdatedLayout.setVisibility(isAppFree ? View.GONE : View.VISIBLE);
        if (showDate) {
            // The difference is measured against the current time only at bind time, and it is not
            // refreshed later because the module binds once.
            final String formattedDate = DateUtil.getDateTimeDiffInString(getResources(), lastUpdatedDate, new Date());
            binding.lastUpdatedTextView.setText(formattedDate);
        }
    }

    private void bindAgenciesList(final SourceInfo sourceInfo) {
        final List<String> agencies = sourceInfo.getAgencies();
        // When agencies are empty, the phone and email are not shown either, because they live
        // only in this branch.
        if (!DataUtil.isEmpty(agencies)) {
            // Example: agencies ["A", "B"], a non-empty phone and an empty email give "A\nB\n"
            // followed by the phone number.
            final String agencyNameList = TextUtils.join("\n", agencies);
            final StringBuilder agencyContacts = new StringBuilder();
            agencyContacts.append(agencyNameList);
            //office phone
            final OfficePhone officePhone = sourceInfo.getOfficePhone();
            if (!officePhone.isEmpty()) {
                agencyContacts.append("\n");
                agencyContacts.append(officePhone.getNumber());
            }
            //office email
            final OfficeEmail officeEmail = sourceInfo.getOfficeEmail();
            if (!officeEmail.isEmpty()) {
                agencyContacts.append("\n");
                agencyContacts.append(officeEmail.getAddress());
            }
            binding.agenciesListTextView.setText(agencyContacts.toString());
            binding.agenciesListLayout.setVisibility(View.VISIBLE);
        } else {
            binding.agenciesListLayout.setVisibility(View.GONE);
        }
    }

    private void bindCompensation(final SourceInfo sourceInfo) {
        final Compensation compensation = sourceInfo.getCompensation();
        if (!compensation.isEmpty()) {
            binding.compensationLabelTextView.setText(compensation.getLabel());
            binding.compensationValueTextView.setText(compensation.getValue());
            // An empty disclaimer leaves whatever text the disclaimer view already has, while
            // label and value are always set.
            if (!compensation.getDisclaimer().isEmpty())
                binding.compensationDisclaimerTextView.setText(compensation.getDisclaimer());
            binding.compensationLayout.setVisibility(View.VISIBLE);
        } else {
            binding.compensationLayout.setVisibility(View.GONE);
        }
    }

    private void bindDisclaimer(final SourceInfo sourceInfo) {
        final String disclaimerText = getDisclaimerText(sourceInfo);
        if (!TextUtils.isEmpty(disclaimerText)) {
            bindDisclaimerText(disclaimerText);
        } else {
            binding.disclaimerLayout.setVisibility(View.GONE);
        }
    }

    private void bindDisclaimerText(@NonNull final String disclaimerText) {
        final String disclaimerLabel = getString(R.string.listing_module_sources_disclaimer_label);
        binding.disclaimerTextView.setText(buildLabelValueString(disclaimerLabel, disclaimerText));
        binding.disclaimerLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    private SpannableStringBuilder buildLabelValueString(@NonNull final String label, @NonNull final String value) {
        final String labelValue = label + "\n" + value;
        final SpannableStringBuilder labelValueText = new SpannableStringBuilder(labelValue);
        // Only the label is bold: for a six-letter label the span covers 0 to 6, and the newline
        // and value stay plain.
        labelValueText.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return labelValueText;
    }

    @Nullable
    private String getDisclaimerText(final SourceInfo sourceInfo) {
        // Inline disclaimer text wins; the label key is consulted only when that text is empty.
        if (!TextUtils.isEmpty(sourceInfo.getDisclaimerText()))
            return sourceInfo.getDisclaimerText();
        if (!TextUtils.isEmpty(sourceInfo.getDisclaimerLabelKey())) {
            final Lazy<GetAppLabelInteractor> getAppLabelInteractor = KoinJavaComponent.inject(GetAppLabelInteractor.class);
            final LabelKey labelKey = LabelKeyMapper.INSTANCE.getLabelKey(sourceInfo.getDisclaimerLabelKey());
            // A key that maps to UNDEFINED gives an empty string, and bindDisclaimer then hides
            // the section.
            return labelKey != LabelKey.UNDEFINED ? getAppLabelInteractor.getValue().execute(labelKey).getLabel() : "";
        }
        // The empty string, not null, is returned when neither source is set, despite the Nullable
        // mark.
        return "";
    }

    private void bindSource(@Nullable final String sourceText) {
        if (!TextUtils.isEmpty(sourceText)) {
            final String sourceLabel = getString(R.string.listing_module_sources_source_label);
            binding.sourceTextView.setText(buildLabelValueString(sourceLabel, sourceText));
            binding.sourceLayout.setVisibility(View.VISIBLE);
        } else {
            binding.sourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @return specific module config for Sources module
     */
    @NonNull
    private ListingModuleConfig.SourcesConfig getModuleConfig() {
        // The unchecked cast relies on the config having been a SourcesConfig when the fragment
        // was created.
        return (ListingModuleConfig.SourcesConfig) listingModuleConfig;
    }

    private void bindMlsNumberLabel() {
        // Gets the MLS label from UIUtil, passing both the MLS_NUMBER label key and the local
        // string resource.
        final String label = UIUtil.getLabelOrLocalString(getResources(), LabelKey.MLS_NUMBER, R.string.listing_module_sources_mls_number_label);
        binding.mlsNumberLabel.setText(label);
    }

}
