package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * 
 * Listen for changes in the converter input, updating the output.
 *
 */
final class ConverterChangeListener
	implements ChangeListener {

	/* Construction-time attributes. */
	
	private ConversionField converter;
	ConverterChangeListener(ConversionField converter){
		this.converter = converter;
	}
	@Override
	public void onChange(ChangeEvent e) {
		// Recomputed from the current input on every change and stored only in value.
		converter.value = converter.convert(converter.input.getNumber());
	}
} // ConverterChangeListener
